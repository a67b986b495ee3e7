/*
 * Lazily creates one shared AsyncHttpClient for the app and configures it with an SSL socket
 * factory built over an empty, freshly loaded key store, strict hostname checking and a
 * five-minute timeout. Any checked security or I/O exception raised during that setup is rethrown
 * as GenericException, so callers handle a single exception type.
 */
package com.rendara.mw.infrastructure;

import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public class CommonHttpClient extends AsyncHttpClient{
	private static CommonHttpClient instance;
	/**
	 * Timeout in milliseconds: 5 * 60 * 1000 = 300000, that is five minutes.
	 */
	private final static int TIME_OUT = 5*60*1000;
	
	/**
	 * Synchronized so that concurrent first calls create and configure only one client; once the
	 * field is set, later calls return it without repeating setup.
	 */
	public synchronized static CommonHttpClient getInstance() throws GenericException {
		if (instance == null) {
			instance = new CommonHttpClient();
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with a null stream and a null password initializes an empty key store,
				// which must happen before the store can be used.
				trustStore.load(null, null);
	
				SmartlinkSSLSocketFactory sf = new SmartlinkSSLSocketFactory(trustStore);
				sf.setHostnameVerifier(SmartlinkSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				
				instance.setSSLSocketFactory(sf);
				instance.setTimeout(TIME_OUT);
			} catch (CertificateException e) {
				throw new GenericException(e);
			} catch (IOException e) {
				throw new GenericException(e);
			} catch (KeyManagementException e) {
				throw new GenericException(e);
			} catch (UnrecoverableKeyException e) {
				throw new GenericException(e);
			} catch (NoSuchAlgorithmException e) {
				throw new GenericException(e);
			} catch (KeyStoreException e) {
				throw new GenericException(e);
			}
		}
		return instance;
	}
}
