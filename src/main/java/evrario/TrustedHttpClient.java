/*
 * Extends Apache's DefaultHttpClient with a connection manager built from two schemes: plain
 * sockets on port 80 and PinnedSocketFactory on 443. ThreadSafeClientConnManager shares these
 * connections across threads. The user agent is set once, on the client's own parameters.
 */
package evrario;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.security.KeyStore;

import android.util.Base64;

/**
 * HTTP client whose https connections go through PinnedSocketFactory. The pin is a setting: pinnedKeyString, the
 * Base64 of the X.509 (SubjectPublicKeyInfo) encoding of the RSA key that must have signed the server certificate,
 * taken from the system property "evrario.pinnedKey"; empty means no pin and the platform's chain check.
 */
@SuppressWarnings("deprecation")
public class TrustedHttpClient extends DefaultHttpClient {
	/**
	 * Read once when the class loads, so later changes to the system property are not seen. The
	 * public field itself can still be reassigned.
	 */
	public static String pinnedKeyString = System.getProperty("evrario.pinnedKey", "");

	/** The server's own public key (encoded), if set; null means none. */
	byte[] pinnedKey;

	public TrustedHttpClient(HttpParams params, String userAgent) {
		super(params);
		HttpProtocolParams.setUserAgent(getParams(), userAgent);
	}

	/**
	 * Base64.DEFAULT also takes input that contains line breaks.
	 */
	byte[] decodeKey(String key) {
		return Base64.decode(key, Base64.DEFAULT);
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		try {
			// A key store of the default type, loaded with no stream so it starts empty, is handed
			// to PinnedSocketFactory.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new PinnedSocketFactory(this, trustStore), 443));
			return new ThreadSafeClientConnManager(getParams(), registry);
		} catch (Exception e) {
			// Any setup failure becomes an unchecked exception for the caller that first asks for
			// the connection manager.
			throw new IllegalStateException("no TLS socket factory", e);
		}
	}
}
