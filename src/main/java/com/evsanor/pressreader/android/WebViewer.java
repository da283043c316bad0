/*
 * Shows web content in a WebViewerLayout, either a URL from the intent or, when no URL is given,
 * an HTML page stored as a raw resource. Page progress drives the window progress bar, page titles
 * become the activity title, and two button handlers step back and forward through the WebView's
 * history.
 */
package com.evsanor.pressreader.android;

import app.actions2.IdleTimeoutActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.evsanor.pressreader.android.view.WebViewerLayout;

public class WebViewer extends IdleTimeoutActivity {
	public static final String EXTRA_URL = "WEB_URL";
	public static final String EXTRA_TITLE_ID = "WEB_TITLE_ID";
	public static final String EXTRA_RESOURCE_ID = "WEB_RESOURCE_ID";
	
	private WebViewerLayout webViewerLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_PROGRESS);
        
		webViewerLayout = new WebViewerLayout(this, null);
		webViewerLayout.setListener(new WebViewerLayout.WebViewerListener() {
			@Override
			public void onPageStarted() {
			}

			@Override
			public void onProgress(int progress) {
				// The window progress bar runs from 0 to 10000.
				setProgress(progress * 100);
			}

			@Override
			public void onTitleChanged(String title) {
				WebViewer.this.setTitle(title);
			}
		});
        setContentView(webViewerLayout);
		
	    final String url = getIntent().getStringExtra(EXTRA_URL);
	    final int titleId = getIntent().getIntExtra(EXTRA_TITLE_ID, 0);
	    // The title resource is formatted with the app name as its argument. An id of 0 keeps the
	    // default title.
	    if (titleId != 0){
	    	String title = getString(titleId, getString(R.string.app_name));
	    	if (title != null)
	    		setTitle(title);
	    }
		
	    // A non-empty URL wins, and only without one is the resource id used.
	    if (!TextUtils.isEmpty(url)) {
	    	webViewerLayout.setUrl(url);
	    	webViewerLayout.getWebView().loadUrl(url);
	    } else {
	    	loadInternalResource(getIntent().getIntExtra(EXTRA_RESOURCE_ID, 0));
	    }
	}

	/**
	 * Shows an HTML page stored as a raw resource; nothing for 0 or an unreadable resource.
	 */
	private void loadInternalResource(int resId) {
		if (resId == 0) {
			return;
		}
		try (java.io.InputStream in = getResources().openRawResource(resId)) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4 KB chunks until read reports no more data.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			// The bytes are decoded as UTF-8 and loaded with no base URL, so relative links in the
			// page have nothing to resolve against.
			webViewerLayout.getWebView().loadDataWithBaseURL(null, out.toString("UTF-8"), "text/html", "utf-8", null);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}
	
    public void onShowPrevBtnClicked(View view) {
    	// Both buttons do nothing when the history has no page in that direction.
    	if (webViewerLayout.getWebView().canGoBack()) webViewerLayout.getWebView().goBack();
    }

    public void onShowNextBtnClicked(View view) {
    	if (webViewerLayout.getWebView().canGoForward()) webViewerLayout.getWebView().goForward();
    }
}
