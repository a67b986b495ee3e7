/*
 * Stands in for SSLCertificateSocketFactory. setTrustManagers keeps the managers, and each
 * createSocket builds a new TLS SSLContext from them, so the managers must be set before the
 * sockets are made. setHostname only sets the socket's SNI name.
 */
package evrario;

import android.net.SSLCertificateSocketFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * Under Robolectric the platform's SSLCertificateSocketFactory fails (ClassCastException): its sockets come from a
 * JDK SSLContext with the trust managers it was given, so PinnedSocketFactory's checks stay in force. Use with
 * {@code @ConscryptMode(Mode.OFF)}.
 */
@Implements(SSLCertificateSocketFactory.class)
public class ShadowSslFactory {
	/**
	 * This is null until setTrustManagers runs; init then falls back to the JDK's default trust
	 * managers.
	 */
	private TrustManager[] trustManagers;

	@Implementation
	protected void setTrustManagers(TrustManager[] managers) {
		trustManagers = managers;
	}

	@Implementation
	protected Socket createSocket() throws IOException {
		// A new context is built for every socket, so a later setTrustManagers affects only
		// sockets created after it.
		return context().getSocketFactory().createSocket();
	}

	@Implementation
	protected Socket createSocket(InetAddress address, int port) throws IOException {
		return context().getSocketFactory().createSocket(address, port);
	}

	@Implementation
	protected void setHostname(Socket socket, String hostName) {
		// getSSLParameters returns a copy, so the change takes effect only through the
		// setSSLParameters below. This replaces any earlier server names with this one.
		SSLParameters parameters = ((SSLSocket) socket).getSSLParameters();
		parameters.setServerNames(Collections.singletonList(new SNIHostName(hostName)));
		((SSLSocket) socket).setSSLParameters(parameters);
	}

	private SSLContext context() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustManagers, null);
			return context;
		} catch (Exception e) {
			// A failure to get or initialise the context is wrapped so that it surfaces as
			// createSocket's IOException.
			throw new IOException(e);
		}
	}
}
