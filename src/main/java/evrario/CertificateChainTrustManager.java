/*
 * Checks the server certificate chains for TLS sockets made by PinnedSocketFactory. A chain must
 * hold at least two certificates. When no pin is configured, the chain is also checked against the
 * platform's default trust store. In every accepted path, the leaf certificate then goes through
 * the factory's pinning check.
 */
package evrario;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class CertificateChainTrustManager implements X509TrustManager {

	final PinnedSocketFactory factory;
	final TrustedHttpClient client;
	
	CertificateChainTrustManager(PinnedSocketFactory factory, TrustedHttpClient client) {
		this.factory = factory;
		this.client = client;
	}
 

    @Override
    public void checkClientTrusted(final X509Certificate[] cs, final String string) throws CertificateException {}
    
    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        // Chains shorter than two, such as a single leaf, are rejected before any trust check.
        if (certificates.length >= 2) {
            // Platform validation runs only when neither the static key string nor the client's
            // key bytes are set; when a pin is set, verifyPinning alone decides.
            if (!isPinned()) {
                defaultTrustManager().checkServerTrusted(certificates, authType);
            }
            factory.verifyPinning(certificates[0]);
        } else {
            throw new CertificateException("SSL Certificate Chain is not sufficient");
        }
    }

    private boolean isPinned() {
        return TrustedHttpClient.pinnedKeyString.length() > 0
                || (client.pinnedKey != null && client.pinnedKey.length != 0);
    }

    /**
     * Builds a factory on each call using the default algorithm and a null KeyStore, which loads
     * the system trust store, and returns its first X509TrustManager. A factory failure, or
     * finding no such manager, becomes a CertificateException.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException("Default trust manager unavailable", e);
        }
        throw new CertificateException("Default trust manager unavailable");
    }


    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
	
}
