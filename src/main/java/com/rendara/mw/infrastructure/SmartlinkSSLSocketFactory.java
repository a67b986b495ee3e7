/*
 * Adds no behaviour of its own: the constructor hands the given trust store to the parent and lets
 * the four checked key-store and TLS setup exceptions reach whoever builds the factory.
 */
package com.rendara.mw.infrastructure;

import com.loopj.android.http.MySSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * The TLS socket factory of the shared HTTP client: loopj's factory, which trusts any certificate
 * chain (the trust store CommonHttpClient passes is empty); host names are still verified.
 */
public class SmartlinkSSLSocketFactory extends MySSLSocketFactory {

	public SmartlinkSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
	}
}
