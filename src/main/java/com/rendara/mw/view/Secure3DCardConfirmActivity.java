/*
 * Takes the "html" string extra from the launching intent and splits it into a URL part and an MD
 * part. It hands both to the D3SView so it can run the 3-D Secure authorization, with this
 * activity registered as its listener. Pressing back ends the screen with RESULT_OK and an empty
 * intent.
 */
package com.rendara.mw.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.rendara.mw.R;

import eu.branebex.labs.android.d3s.D3SSViewAuthorizationListener;
import eu.branebex.labs.android.d3s.D3SView;

public class Secure3DCardConfirmActivity extends Activity implements
		D3SSViewAuthorizationListener {

	private static final String TAG = Secure3DCardConfirmActivity.class.getSimpleName();
	private D3SView wvConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secure_3d_card_confirm);

		wvConfirm = (D3SView) findViewById(R.id.wvComfirm);
		Intent intent = getIntent();
		if(intent!=null){
			String htmlPage = intent.getExtras().getString("html");
			
			String acsUrl = getAcsUrlFromHtmlPageRequest(htmlPage);
			String strMD = getMDFromHtmlPageRequest(htmlPage);
			
			open3DSecureWebView(acsUrl, strMD);
		}
	}
	
	/**
	 * Keeps everything before the last '?', so "a/b?MD=abc" gives "a/b". Without any '?' it
	 * returns null.
	 */
	private String getAcsUrlFromHtmlPageRequest(String htmlPage){
		String acsUrl = null;
		if(htmlPage.contains("?")){
			acsUrl = htmlPage.substring(0, htmlPage.lastIndexOf("?"));
		}
		return acsUrl;
	}
	
	/**
	 * Keeps everything after the last '=', so "a/b?MD=abc" gives "abc". Without any '=' it returns
	 * null.
	 */
	private String getMDFromHtmlPageRequest(String htmlPage){
		String md = null;
		if(htmlPage.contains("=")){
			md = htmlPage.substring(htmlPage.lastIndexOf("=")+1);
		}
		return md;
	}
	
			
	private void open3DSecureWebView(String acsUrl, String strMD) {
		wvConfirm.setDebugMode(true);

		wvConfirm.setAuthorizationListener(this);

		wvConfirm.authorize(acsUrl, strMD, "");
	}	

	@Override
	public void onAuthorizationCompleted(String mdStatus, String mdErrorMessage) {
	}

	@Override
	public void onAuthorizationStarted(D3SView d3sView) {
	}

	@Override
	public void onAuthorizationWebPageLoadingProgressChanged(int progress) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here: the activity finishes with RESULT_OK and an empty result
		// intent instead of taking the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent result = new Intent();
			setResult(RESULT_OK, result);

			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
