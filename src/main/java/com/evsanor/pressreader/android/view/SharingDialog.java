/*
 * Loads the authorization URL in a JavaScript-enabled WebView and watches navigation. A redirect
 * URL has its query parameters copied into a Bundle; an "error" parameter makes it an error,
 * otherwise a success. The cancel URL, a load error or cancelling the dialog also end it. All
 * outcomes go through finish, which reports to the listener once.
 */
package com.evsanor.pressreader.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.core.OAuthAuthorization;

/**
 * Shows a sharing service's authorization page. A redirect to OAuthAuthorization.REDIRECT_URI
 * hands its query parameters to the listener; CANCEL_URI or closing the dialog cancels.
 */
public class SharingDialog extends Dialog {

	private final String mUrl;
	private final OAuthAuthorization.OAuthListener mListener;
	/**
	 * Set by the first finish call; later calls return at once.
	 */
	private boolean mDone;

	public SharingDialog(Context context, String url, OAuthAuthorization.OAuthListener listener) {
		super(context);
		mUrl = url;
		mListener = listener;
		// A back press or outside touch cancels the dialog and reports a cancel.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish(null, null, true);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(OAuthAuthorization.REDIRECT_URI)) {
					Uri uri = Uri.parse(url);
					Bundle values = new Bundle();
					for (String name : uri.getQueryParameterNames()) {
						// A parameter repeated in the query keeps only its first value here.
						values.putString(name, uri.getQueryParameter(name));
					}
					String error = values.getString("error");
					// With an error present the values are dropped, so finish reports onError
					// rather than onComplete.
					finish(error == null ? values : null, error, false);
					// Returning true keeps the WebView from loading the redirect target.
					return true;
				}
				if (url.startsWith(OAuthAuthorization.CANCEL_URI)) {
					finish(null, null, true);
					return true;
				}
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A page that fails to load ends the flow with the WebView's error description.
				finish(null, description, false);
			}
		});
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(mUrl);
	}

	/**
	 * Reports once: values on success, else the error, else a cancel.
	 */
	private void finish(Bundle values, String error, boolean cancelled) {
		if (mDone) {
			return;
		}
		mDone = true;
		// The dialog may already be closing when cancel triggers this call.
		if (isShowing()) {
			dismiss();
		}
		// Success wins over cancel, and cancel over error, so each call reports exactly one of the
		// three.
		if (values != null) {
			mListener.onComplete(values);
		} else if (cancelled) {
			mListener.onCancel();
		} else {
			mListener.onError(error);
		}
	}
}
