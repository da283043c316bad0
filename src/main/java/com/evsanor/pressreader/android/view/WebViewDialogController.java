/*
 * Carries out commands sent from the dialog's web page and drives the free-trial flow, reaching
 * the host only through WebViewDialogControllerListener. onCallInvoked parses URLs containing
 * "call?" into parameters and posts handleWebViewRequest to the shared handler. That method
 * dispatches on the cmd value and, for most commands, hides the dialog afterwards. startCheck
 * either shows an offline page or runs a background check whose result picks a start document.
 * Trial activation runs a second background task that hides the dialog on success or shows a toast
 * on failure. Both tasks are held in fields so that release and repeated starts can cancel them.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.AccountStatus;
import com.evsanor.pressreader.android.core.GoogleAnalytics;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.PRRequests;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;

import java.util.Hashtable;

public class WebViewDialogController {

	private Activity	activity;
	private AsyncTask<Void, Void, Integer> asyncTaskActivateTrial;
	private AsyncTask<Void, Void, Integer> asyncTaskCheckTrial;
	private WebViewDialogControllerListener	listener;
	public boolean redirectToExternalBrowser;
	/**
	 * Set by WebViewDialog from its cancelable flags; when false, closeDialog requests are
	 * dropped.
	 */
	public boolean canHandleCloseDialog = true;

	/**
	 * True only while the trial24 page is the last URL loaded; it blocks closeDialog regardless of
	 * canHandleCloseDialog.
	 */
	private boolean forceIgnoreCloseDialog;

	public WebViewDialogController(Activity activity) {
		this.activity = activity;
	}

	public void setListener(WebViewDialogControllerListener listener) {
		this.listener = listener;
    }

	public void onCallInvoked(final String callUrl) {
		// URLs without "call?" are ignored entirely.
		if (callUrl.contains("call?")) {
			final Hashtable<String, String> params = getUrlParams(callUrl);
			HandlerHolder.getHandler().post(new Runnable() {

				@Override
				public void run() {
					// cmd is taken out of the map before dispatch. A missing cmd gives null, and
					// handleWebViewRequest then returns without doing anything.
					handleWebViewRequest(params.remove("cmd"), params);
				}
			});
		}
	}

	public void release() {
		if (asyncTaskCheckTrial != null) {
			asyncTaskCheckTrial.cancel(true);
			asyncTaskCheckTrial = null;
		}

		if (asyncTaskActivateTrial != null) {
			asyncTaskActivateTrial.cancel(true);
			asyncTaskActivateTrial = null;
		}
	}

	/**
	 * Example: "x/call?cmd=ok&a" gives {cmd=ok, a=""}. Text after a second '=' is lost ("a=b=c"
	 * gives a=b), a lone "=" adds nothing, values are not URL-decoded, and for a repeated key the
	 * last value wins.
	 */
	private Hashtable<String, String> getUrlParams(String url) {
		Hashtable<String, String> result = new Hashtable<String, String>();

		int i = url.indexOf("?");
		if (i != -1) {
			String[] params = url.substring(i + 1).split("&");
			String[] splitted;
			for (String param : params) {
				splitted = param.split("=");
				if (splitted.length != 0) {
					if (splitted.length == 1) {
						result.put(splitted[0], "");
					} else {
						result.put(splitted[0], splitted[1]);
					}
				}
			}
		}

		return result;
	}

	private void handleWebViewRequest(String command, Hashtable<String, String> params) {

		if (command == null || command.length() == 0) {
			return;
		}

		// Activation and learnMore keep the dialog open. Every other command, including unknown
		// ones, ends in hide.
		boolean needHide = true;

		if (command.equalsIgnoreCase("activateFreeTrial") || command.equalsIgnoreCase("continueFreeTrial")) {
			onActivateFreeTrial();
			needHide = false;
		} else if (command.equalsIgnoreCase("authorize")) {
			onAuthorize();
		} else if (command.equalsIgnoreCase("learnMore")) {
			needHide = false;
			onLearnMore();
		} else if (command.equalsIgnoreCase("remindMe")) {
			onRemindMe();
		} else if (command.equalsIgnoreCase("register")) {
			onRegister();
		} else if (command.equalsIgnoreCase("closeDialog")) {
			// A blocked closeDialog returns early, so the dialog is neither cancelled nor hidden.
			if (!canHandleCloseDialog || forceIgnoreCloseDialog) {
				return;
			}
			// An allowed closeDialog cancels the dialog and then still reaches hide below.
			if (listener != null) {
				listener.cancelDialog();
			}
		} else if (command.equalsIgnoreCase("ok")) {
			onGotoLocalStore();
		}

		if (needHide) {
			hide();
		}
	}

	private void hide() {

		if (listener != null) {
			listener.hide();
		}
	}

	public void startCheck() {
		final Service activeService = Service.getActive();
		// -100 is the default returned when no check result has been stored
		int lastCheck = ResourceUrl.DIALOGS.getLastCheckFreeTrial(-100);

		// The offline page is chosen only when there is no network, the stored result is -100, 1
		// or 2, and there is no active service or it was implicitly activated. Otherwise the check
		// runs, and if the request fails it yields -1 and loads no page.
		if (!NetworkConnectionChecker.isNetworkAvailable() && (lastCheck == -100 || lastCheck == 1 || lastCheck == 2)
				&& (activeService == null || activeService.isImplicitlyActivated())) {

			// A downloaded offline document is preferred; the bundled raw page is the fallback.
			if (ResourceUrl.DIALOGS.getStartDocumentOffline().exists()) {
				loadPage(ResourceUrl.DIALOGS.getStartDocumentOffline().getAbsolutePath());
			} else {
				loadPage(R.raw.alert_offline);
			}

		} else {
			executeCheckFreeTrial();
		}
	}

	public void loadPage(String url) {
		// The flag is reset on every URL load; loading by resource id leaves it unchanged.
		forceIgnoreCloseDialog = false;
		if (url != null && url.length() != 0){
			if (ResourceUrl.DIALOGS.getTrial24Dialog().getAbsolutePath().equals(url)){
				forceIgnoreCloseDialog = true;
			}
		}
		if (listener != null) {
			listener.loadPage(url);
		}
	}
	
	public void loadPage(int resourceId) {
		if (listener != null) {
			listener.loadPage(resourceId);
		}
	}

	private void executeCheckFreeTrial() {
		if (asyncTaskCheckTrial != null) {
			// The earlier check is cancelled without interrupting it. AsyncTask then skips its
			// onPostExecute, so it cannot load a stale page.
			asyncTaskCheckTrial.cancel(false);
		}

		if (listener != null) {
			listener.startProgress(true);
		}

		asyncTaskCheckTrial = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... voids) {
				Integer res = null;
				try {
					res = PRRequests.checkFreeTrialDialog();
				} catch (Throwable e) {
					e.printStackTrace();
					// Any failure becomes -1, which the result check below treats as "no page".
					res = -1;
				}
				return res;
			}

			@Override
			protected void onPostExecute(Integer num) {

				if (listener != null) {
					listener.startProgress(false);
				}

				// Cleared so that release does not cancel a task that has already finished.
				asyncTaskCheckTrial = null;
				// Example: a result of 3 loads getStartDocument(3). A result of zero or below only
				// removes the progress indicator.
				if (num != null && num > 0) {
					final String startUrl = ResourceUrl.DIALOGS.getStartDocument(num).getAbsolutePath();
					loadPage(startUrl);
				}
			}
		};
		asyncTaskCheckTrial.execute((Void) null);
	}

	private void onGotoLocalStore() {
		activity.startActivity(GApp.sInstance.getPageController().getLocalStore());
		activity.finish();
	}

	private void onRemindMe() {
		GApp.sInstance.getTrialController().setRemindTrialOnNetworkChanged(true, false);
		// The activity is closed unless the cached status says a free trial is running.
		if (!AccountStatus.getCachedIsFreeTrial()) {
			activity.finish();
		}
	}

	private void onLearnMore() {
		if (NetworkConnectionChecker.isNetworkAvailable()) {
			// When online and the learn-more file is missing, nothing is loaded and the current
			// page stays.
			if (ResourceUrl.DIALOGS.getLearnMoreOnline().exists()) {
				loadPage(ResourceUrl.DIALOGS.getLearnMoreOnline().getAbsolutePath());
			}
		} else {
			if (ResourceUrl.DIALOGS.getLearnMoreOffline().exists()) {
				loadPage(ResourceUrl.DIALOGS.getLearnMoreOffline().getAbsolutePath());
			} else {
				loadPage(R.raw.alert_learn_more_offline);
			}
		}
	}

	private void onAuthorize() {
		activity.startActivity(GApp.sInstance.getPageController().getAuthorization());
	}

	private void onRegister() {
		GoogleAnalytics.view("/trial/special_offer/join");
		final Intent intent = GApp.sInstance.getPageController().getRegistrationIntent();
		// The registration screen is asked to apply the discount promo code.
		intent.putExtra("apply_discount_promocode", true);
		activity.startActivity(intent);
	}

	private void onActivateFreeTrial() {
		// A pending activation is cancelled and interrupted before a new one starts.
		if (asyncTaskActivateTrial != null) {
			asyncTaskActivateTrial.cancel(true);
			asyncTaskActivateTrial = null;
		}

		if (listener != null) {
			listener.startProgress(true);
		}

		asyncTaskActivateTrial = new AsyncTask<Void, Void, Integer>() {

			private String	errorMessage;

			@Override
			protected Integer doInBackground(Void... params) {
				int res = 0;
				try {
					PRRequests.activateFreeTrial();
					// Account status is refreshed after activation. A failure in either step gives
					// -1 and keeps the exception message.
					GApp.sInstance.getAccountController().getAccountStatus();
				} catch (Exception e) {
					e.printStackTrace();
					errorMessage = e.getMessage();
					res = -1;
				}

				return res;
			}

			@Override
			protected void onPostExecute(Integer res) {
				if (listener != null) {
					listener.startProgress(false);
				}

				// On success the dialog is hidden; on failure the page stays and a toast shows the
				// message, or "Error" when there is none.
				if (res == 0) {
					hide();
				} else {
					Toast.makeText(GApp.sInstance, (errorMessage != null && errorMessage.length() != 0) ? errorMessage : "Error", Toast.LENGTH_SHORT).show();
				}
			}

		};
		asyncTaskActivateTrial.execute();
	}

	public interface WebViewDialogControllerListener {
		public void hide();

		public void loadPage(String url);

		public void loadPage(int resourceId);

		public void startProgress(boolean flag);

		public void cancelDialog();
	}

}
