/*
 * Socket factory for Apache HttpClient that builds TLS sockets through Android's
 * SSLCertificateSocketFactory, with its trust manager replaced by CertificateChainTrustManager.
 * Each connected socket is limited to TLS 1.2 and 1.3 and given the host name for SNI. It is then
 * checked against the inherited host name verifier before use. The trust manager calls
 * verifyPinning during the handshake to match the leaf certificate against the keys held by
 * TrustedHttpClient.
 */
package evrario;

import android.annotation.SuppressLint;
import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
class PinnedSocketFactory extends SSLSocketFactory {

	final TrustedHttpClient client;
	
	SSLCertificateSocketFactory sslFactory;
	
	
    public PinnedSocketFactory(TrustedHttpClient client, KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        
        this.client = client;
        // A handshake timeout of 0 means the handshake has no timeout.
        sslFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        TrustManager tm = new CertificateChainTrustManager(this, client);
        // Because the custom trust manager is installed here, it validates every socket that
        // sslFactory creates.
        sslFactory.setTrustManagers(new TrustManager[] { tm });
    }


    @Override
    @SuppressLint("NewApi")
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslFactory.createSocket(InetAddress.getByName(host), port);
        // Enables only the modern protocols (TLS 1.2 and 1.3) that the socket supports.
        List<String> protocols = new ArrayList<String>(Arrays.asList(sslSocket.getSupportedProtocols()));
        protocols.retainAll(Arrays.asList("TLSv1.2", "TLSv1.3"));
        sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        // API 17 added setHostname on the factory. Earlier versions try the socket's own
        // setHostname by reflection and carry on without SNI if it is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DebugLog.log("Setting SNI hostname");
            sslFactory.setHostname(sslSocket, host);
        } else {
            DebugLog.log("No documented SNI support on Android <4.2, trying with reflection");
            try {
                sslSocket.getClass().getMethod("setHostname", String.class).invoke(sslSocket, host);
            } catch (Exception e) {
                // setHostname not available on this socket
                DebugLog.log("SNI not useable");
            }
        }
        // Throws IOException if the peer certificate does not match host, so a mismatched socket
        // is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    
    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket comes straight from sslFactory; the protocol limit, SNI and host
        // name check run only in the four-argument overload.
        return sslFactory.createSocket();
    }

    
    /**
     * Every failure, including the pin mismatch exceptions, is wrapped in one
     * CertificateException, so the handshake fails with "SSL Certificate match error".
     */
    final void verifyPinning(X509Certificate serverCert) throws CertificateException {
        try {
        	
            try {
                serverCert.checkValidity();
            }
            catch (CertificateNotYetValidException e) {
                Logger.error("TrustedHttpClient", "SSL Certificate is not yet valid");
            }
            
            // The decoded string is read as an RSA public key, and the server certificate's
            // signature is verified with it. The string must therefore hold the key that signed
            // the leaf, not the leaf's own key.
            if (TrustedHttpClient.pinnedKeyString.length() > 0) {
                X509EncodedKeySpec ks = new X509EncodedKeySpec(client.decodeKey(TrustedHttpClient.pinnedKeyString));
                KeyFactory kf = KeyFactory.getInstance("RSA");
                serverCert.verify(kf.generatePublic(ks));
            }
            
            
            // A byte pin of odd length is rejected outright; for example, 293 bytes fails while
            // 294 bytes goes on to be compared.
            if (client.pinnedKey != null && client.pinnedKey.length%2 != 0) {
            	throw new Exception("public key must have a length multiple of 2!");
            }
            
            // A non-empty byte pin must equal the server's whole encoded public key byte for byte;
            // a null or empty pin skips this step.
            if (client.pinnedKey != null && client.pinnedKey.length != 0 && client.pinnedKey.length%2 == 0) {
                byte[] rawKeyCertificate = serverCert.getPublicKey().getEncoded();
                if (!Arrays.equals(client.pinnedKey, rawKeyCertificate)) {
                    throw new Exception("SSL pinning failed!");
                }
            }
            
        } catch (Exception e) {
            throw new CertificateException("SSL Certificate match error", e);
        }
    }
    
}
