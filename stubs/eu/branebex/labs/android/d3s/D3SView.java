/*
 * Stand-in for the 3-D Secure WebView library (outside code, not in the checkout). authorize()
 * posts MD, PaReq and a TermUrl to the bank's ACS page; when that page sends the browser on to the
 * TermUrl, the view stops there and tells its listener the status the TermUrl received (query
 * parameters mdStatus and mdErrorMessage).
 */
package eu.branebex.labs.android.d3s;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class D3SView extends WebView {

	private static final String TAG = "D3SView";
	/** Where the ACS page sends its answer; it is never loaded. */
	public static final String TERM_URL = "https://d3s.invalid/term";

	private D3SSViewAuthorizationListener authorizationListener;
	private boolean debugMode;
	private boolean completed;

	public D3SView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return checkTermUrl(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!checkTermUrl(url)) {
					super.onPageStarted(view, url, favicon);
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (authorizationListener != null) {
					authorizationListener.onAuthorizationWebPageLoadingProgressChanged(newProgress);
				}
			}
		});
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setAuthorizationListener(D3SSViewAuthorizationListener authorizationListener) {
		this.authorizationListener = authorizationListener;
	}

	public void authorize(String acsUrl, String md, String paReq) {
		completed = false;
		if (authorizationListener != null) {
			authorizationListener.onAuthorizationStarted(this);
		}
		String body = "MD=" + encode(md) + "&PaReq=" + encode(paReq) + "&TermUrl=" + encode(TERM_URL);
		if (debugMode) {
			Log.d(TAG, "POST " + acsUrl + " " + body);
		}
		postUrl(acsUrl, body.getBytes());
	}

	/** True when url is the TermUrl: the answer is handed to the listener, once, and not loaded. */
	private boolean checkTermUrl(String url) {
		if (url == null || !url.startsWith(TERM_URL)) {
			return false;
		}
		stopLoading();
		if (!completed) {
			completed = true;
			Uri uri = Uri.parse(url);
			if (debugMode) {
				Log.d(TAG, "TermUrl reached: " + url);
			}
			if (authorizationListener != null) {
				authorizationListener.onAuthorizationCompleted(uri.getQueryParameter("mdStatus"),
						uri.getQueryParameter("mdErrorMessage"));
			}
		}
		return true;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
