/*
 * Shows a welcome page in a full-screen WebView, with a URL built from the display size, and keeps
 * a progress dialog up until the page finishes loading. Any touch stores a true flag under a
 * preference key taken from the app configuration and closes the screen. A load error or
 * cancelling the dialog also closes it. Each resume opens a new dialog and reloads the page, and
 * each pause dismisses the dialog.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.GAppBase;

public class Welcome extends Activity {
	private WebView mWebView;
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		this.setContentView(mWebView);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Skips the dismiss when the activity is already closing.
				if(isFinishing()){
					return;
				}
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				finish();
			}
		});

		// Any touch hides the welcome screen for good
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DataStorageHelper.getPreferences().edit()
						.putBoolean(GAppBase.sInstance.getAppConfiguration().getHideWelcomeTip(), true).commit();
				Welcome.this.finish();
				// Returning true consumes the touch so the WebView does not also handle it.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mProgressDialog = GAppBase.sInstance.getUserNotification()
				.showProgressDialog(this, "", getText(R.string.dlg_loading),
						false, true, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								Welcome.this.finish();
							}
						});

		Display display = ((WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Display height and width, in pixels, fill the first two format arguments of the URL
		// string resource, in that order.
		String url = getString(R.string.welcome_img_url,
				String.valueOf(display.getHeight()),
				String.valueOf(display.getWidth()), "7");
		mWebView.loadUrl(url);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onResume creates a new dialog each time, so the one from this visit is dismissed here.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
