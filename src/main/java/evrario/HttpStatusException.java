/*
 * IOException that carries an HTTP status code; BackgroundTask uses code 0 for a timeout.
 * getMessage returns the stored text because super() is given no message.
 */
package evrario;

import java.io.IOException;

import org.apache.http.HttpStatus;

public class HttpStatusException extends IOException {
	private int statusCode = 0;
	private String message = "";
	
	public HttpStatusException(int statusCode, String message) {
		super();
		this.statusCode = statusCode;
		this.message = message;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public boolean isUnauthorized() {
		return statusCode == HttpStatus.SC_UNAUTHORIZED;
	}
	
	
	@Override
	public String getMessage() {
		return message;
	}
}
