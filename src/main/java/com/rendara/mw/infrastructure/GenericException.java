/*
 * Checked exception that wraps lower-level failures, such as the security and I/O exceptions from
 * client setup, into one type, passing any message and cause straight to Exception.
 */
package com.rendara.mw.infrastructure;

/**
 * @description: exception for handle exception on application
 */
public class GenericException extends Exception{
	private static final long serialVersionUID = -4706637770951580954L;

	public GenericException() {
		super();
	}

	public GenericException(String detailMessage) {
		super(detailMessage);
	}

	public GenericException(Throwable throwable) {
		super(throwable);
	}

	public GenericException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
}
