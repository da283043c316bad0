/*
 * Hosts a WebViewDialogLayout in a translucent dialog with no title bar and links it to a
 * WebViewDialogController. init creates both and registers a listener through which the controller
 * loads pages, toggles progress, cancels the dialog or hides it; hide releases the layout and then
 * posts dismiss. The dialog tracks its own cancelable and cancel-on-outside flags and copies their
 * combined result into the controller's canHandleCloseDialog. As a result, the page's closeDialog
 * command works only when the user could close the dialog anyway. Every constructor starts the
 * dialog as non-cancelable.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.evsanor.pressreader.android.core.HandlerHolder;

public class WebViewDialog extends Dialog {

	private final Activity	activity;
	private boolean mCancelable = true;
	private WebViewDialogController	webViewController;

	private WebViewDialogLayout		webViewDialogLayout;

	public WebViewDialogController getWebViewDialogController() {
		return webViewController;
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		mCancelable = flag;
		// Keeps the controller's closeDialog handling in step with the new flag.
		updateCancelableState();
	}

	/**
	 * Example: cancelable false and outside false gives false. A later
	 * setCanceledOnTouchOutside(true) turns cancelable on and sets the result to true.
	 */
	private void updateCancelableState() {
		if (canceledOnTouchOutside) {
			webViewController.canHandleCloseDialog = true;
		} else {
			webViewController.canHandleCloseDialog = mCancelable;
		}
	}

	public WebViewDialog(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = activity;
		// init must run first, because setCancelable calls updateCancelableState, which reads
		// webViewController.
		init();
		setCancelable(false);
	}

	public WebViewDialog(Activity activity, String page) {
		this(activity);
		loadPage(page);
	}

	public WebViewDialog(Activity activity, int resourceId) {
		this(activity);
		loadResource(resourceId);
	}

	private void loadPage(String page) {
		// With no page given, the controller's trial check decides which page to show.
		if (page == null || page.length() == 0) {
			webViewController.startCheck();
		} else {
			webViewController.loadPage(page);
		}
	}
	
	private void loadResource(int resourceId) {
		webViewController.loadPage(resourceId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps back in the web history. The dialog handles the key only when
			// goBack reports there is nothing to go back to.
			return !webViewDialogLayout.goBack() && super.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts false and is read both by updateCancelableState and by the root click handler in
	 * init.
	 */
	private boolean canceledOnTouchOutside;

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		// Turning on cancel-on-outside also forces cancelable on, so the two flags cannot
		// contradict each other.
		if (cancel && !mCancelable) {
			setCancelable(true);
		}
		super.setCanceledOnTouchOutside(cancel);
		canceledOnTouchOutside = cancel;
		updateCancelableState();
	}

	private void init() {
		webViewController = new WebViewDialogController(activity);
		webViewDialogLayout = new WebViewDialogLayout(getContext(), null);

		webViewController.setListener(new WebViewDialogController.WebViewDialogControllerListener() {

			@Override
			public void loadPage(final String url) {
				webViewDialogLayout.loadPage(url);
			}

			@Override
			public void loadPage(final int resourceId) {

				webViewDialogLayout.loadPage(resourceId);
			}

			@Override
			public void hide() {
				webViewDialogLayout.release();
				// dismiss is posted to the shared handler, so it runs after the current controller
				// call has returned.
				HandlerHolder.getHandler().post(new Runnable() {

					@Override
					public void run() {
						dismiss();
					}
				});
			}

			@Override
			public void startProgress(boolean flag) {
				webViewDialogLayout.showProgress(flag);
			}

			@Override
			public void cancelDialog() {
				cancel();
			}
		});

		setContentView(webViewDialogLayout);
		webViewDialogLayout.setWebViewDialogController(webViewController);
		// Clicks on the layout root count as touches outside the content, and cancel only when
		// cancel-on-outside is set.
		webViewDialogLayout.mWebviewDialogLayoutRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (canceledOnTouchOutside) {
					cancel();
				}
			}
		});

	}
}
