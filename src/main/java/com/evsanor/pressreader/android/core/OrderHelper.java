/*
 * Orders one newspaper issue and walks the user through the account checks and dialogs this needs.
 * Callers set the issue, the activity and the listeners, then call confirmOrder, which fetches the
 * account status in the background. onOrderComplete picks a path from that status: retry, free
 * issue, trial credit, end of trial, inactive subscription or a direct order. processOrder
 * requests the issue, and onProcessOrderComplete reads the response codes; for a priced issue it
 * asks for confirmation and hands off to processAdditionalPurchase. mProcessing blocks overlapping
 * orders, and each dialog shares a one-shot flag across its buttons so only the first click acts.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the per-order state in protected fields, so subclasses can reach it and can override the
 * protected steps onOrderComplete, processOrder and onProcessOrderComplete.
 */
public abstract class OrderHelper {

	protected static final String TAG = "OrderHelper";

	protected Activity mActivity;
	protected OnOrderCompleteListener mOnOrderCompleteListener;
	protected OnAuthorizationListener mOnAuthorizationListener;
	/**
	 * Issue being ordered; the cid and selected date are read by both request paths, and the
	 * supplements flag only by processOrder.
	 */
	protected Result mResult;
	/**
	 * Set by confirmOrder and cleared on cancel, error and purchase-result paths;
	 * onProcessOrderComplete also uses a cleared value to mean "show the error dialog".
	 */
	protected boolean mProcessing;

	/**
	 * Only the Result is created here; mActivity stays null until setActivity is called, and
	 * confirmOrder dereferences it.
	 */
	public OrderHelper() {
		mResult = new Result();
	}

	/**
	 * The given Result is used as-is, so the caller's later changes to it affect this order.
	 */
	public OrderHelper(Result result, Activity activity, OnOrderCompleteListener orderListener, OnAuthorizationListener authorizationListener) {
		mResult = result;
		mActivity = activity;
		mOnOrderCompleteListener = orderListener;
		mOnAuthorizationListener = authorizationListener;
	}
	/**
	 * Expects at least 12 characters: the first four become the cid and the next eight must be
	 * yyyyMMdd. Anything after that is ignored, and a shorter string throws from substring before
	 * any parsing. The formatter is lenient by default, so an out-of-range month or day rolls over
	 * into a later date instead of failing.
	 */
	public void setIssue(String issue) {
		
		String cid = issue.substring(0, 4);
		Date issueDate = null;

		// Parse the input date with a fixed (US) locale
		SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyyMMdd", Locale.US);

		try {
			issueDate = inputFormatter.parse(issue.substring(4, 12));
		} catch (ParseException e) {
			// The ParseException is not attached, so callers see only this message.
			throw new IllegalArgumentException("Invalid issue format");
		}

		mResult.setCid(cid);
		mResult.setSelectedDate(issueDate);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void setOrderCompleteListener(OnOrderCompleteListener listener) {
		this.mOnOrderCompleteListener = listener;
	}

	public void setAuthorizationListener(OnAuthorizationListener listener) {
		mOnAuthorizationListener = listener;
	}

	/**
	 * Base behaviour has no advice step and starts confirmation at once.
	 */
	public void adviseOrder(String title) {
		confirmOrder();
	}

	/**
	 * Returns silently if an order is already running or the activity is finishing, so repeated
	 * taps start at most one status fetch.
	 */
	public void confirmOrder() {

		if (mProcessing || mActivity.isFinishing()) {
			return;
		}
		
		// Set before the background fetch starts, so any call made while it runs hits the guard
		// above.
		mProcessing = true;
		// Show a progress dialog

		final ProgressDialog dlg = GApp.sInstance.getUserNotification().showProgressDialog(mActivity, GApp.sInstance.getText(R.string.dlg_processing));

		// The status is fetched off the UI thread; onPostExecute runs on the UI thread and passes
		// the status to onOrderComplete even when it is null.
		new AsyncTask<Void, Void, AccountStatus>() {
			protected AccountStatus doInBackground(Void... values) {
				// Try to get user account status
				return GApp.sInstance.getAccountController().getAccountStatus();
			}

			protected void onPostExecute(AccountStatus accountStatus) {
				// A failing dismiss is swallowed so that onOrderComplete still runs.
				try {
					dlg.dismiss();
				} catch (Exception ignored) {
				}
				onOrderComplete(accountStatus);
			}
		}.execute();
	}

	/**
	 * Checks run in a fixed order: missing status or service, then free issue, then implicit
	 * activation without trial or sponsorship, then subscription status, and only then a direct
	 * order. A free issue therefore skips all account checks.
	 */
	protected void onOrderComplete(AccountStatus accountStatus) {
		boolean hasFreeIssue = false;
		// hasFreeIssue becomes true only when there is an active service and the catalog newspaper
		// for the cid is marked free; an unknown newspaper counts as not free.
		if (Service.getActive() != null && mResult != null) {
			Newspaper newspaper = Newspaper.getNewspaper(Service.getActive().getId(), mResult.getCid());
			if (newspaper != null && newspaper.isFree()) {
				hasFreeIssue = true;
			} else {
				hasFreeIssue = false;
			}
		}

		// Shared by the buttons of whichever dialog this call shows, so a double tap cannot retry
		// twice or notify the listener twice.
		final NDWrapper<Boolean> flag = new NDWrapper<>(false);
		// A null status means the fetch gave nothing back; without an active service the later
		// branches could not run either, so both lead to the retry dialog.
		if (accountStatus == null || Service.getActive() == null) {

			if (!mActivity.isFinishing()) {
				new AlertDialog.Builder(mActivity).setTitle(R.string.error_dialog_title).setMessage(R.string.error_contacting_server).setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!flag.value) {
							flag.value = true;
							if (!mActivity.isFinishing()) {
								dialog.dismiss();
								// Must be cleared before confirmOrder, or its guard would return
								// at once and the retry would do nothing.
								mProcessing = false;
								confirmOrder();
							}
						}
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!flag.value) {
							flag.value = true;
							if (!mActivity.isFinishing()) {
								dialog.dismiss();
								mProcessing = false;
								if (mOnOrderCompleteListener != null) {
									mOnOrderCompleteListener.onOrderComplete(false);
								}
							}
						}
					}
				}).show();
			}
		} else if (hasFreeIssue) {
			// mProcessing stays set while processOrder runs.
			processOrder();
		} else if (Service.getActive().isImplicitlyActivated() && !accountStatus.isFreeTrial() && !accountStatus.isSponsored()) {

			// With credits above zero the user may spend one; with zero or fewer the only choices
			// are authorizing or registering through the end-of-trial dialog.
			if (accountStatus.getRemainigCredits() > 0) { // warn user about a
															// remaining credit
															// and if he wants
															// to use it or get
															// authorized
															// otherwise

				String accountStatusString = "";

				// Two label/value rows split by tabs and a blank line; the plan row always shows
				// the trial label whatever the account holds.
				accountStatusString += GApp.sInstance.getString(R.string.subscription_plan);
				accountStatusString += "\t\t";
				accountStatusString += GApp.sInstance.getString(R.string.trial_subscription);

				accountStatusString += "\n\n";

				accountStatusString += GApp.sInstance.getString(R.string.remaining_credits);
				accountStatusString += "\t\t";
				accountStatusString += GApp.sInstance.getString(R.string.remaining_credits_format, accountStatus.getRemainigCredits());

				if (!mActivity.isFinishing()) {
					new AlertDialog.Builder(mActivity).setTitle(GApp.sInstance.getString(R.string.account_status)).setMessage(accountStatusString).setCancelable(true).setPositiveButton(GApp.sInstance.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (!flag.value) {
								flag.value = true;
								dialog.dismiss();
								// Goes straight to the order request with mProcessing still set.
								processOrder();
							}
						}
					}).setNegativeButton(GApp.sInstance.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (!flag.value) {
								flag.value = true;
								dialog.dismiss();
								mProcessing = false;
								if (mOnOrderCompleteListener != null) {
									mOnOrderCompleteListener.onOrderComplete(false);
								}
							}
						}
					}).show();
				}
			} else {
				showEndOfTrialDialog();
			}
		} else if (accountStatus.getSubscriptionStatus() != 1) { // subscription isn't active
			if (!mActivity.isFinishing()) {
				new AlertDialog.Builder(mActivity).setTitle(GApp.sInstance.getString(R.string.account_status)).setMessage(GApp.sInstance.getString(R.string.dlg_inactive_subscription)).setPositiveButton(GApp.sInstance.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!flag.value) {
							flag.value = true;
							if (!mActivity.isFinishing()) {
								dialog.dismiss();
								mProcessing = false;
								if (mOnOrderCompleteListener != null) {
									mOnOrderCompleteListener.onOrderComplete(false);
								}
							}
						}
					}
				}).show();
			}
		} else {
			// Reached when the status is present, the issue is not free and the subscription
			// status is 1, after the implicit-activation branch has been passed.
			processOrder();
		}

	}

	protected void processOrder() {
		final ProgressDialog dlg = GApp.sInstance.getUserNotification().showProgressDialog(mActivity, GApp.sInstance.getText(R.string.dlg_processing));
		new AsyncTask<Void, Void, HashMap<String, String>>() {
			protected HashMap<String, String> doInBackground(Void... values) {
				HashMap<String, String> response = null;
				// Any exception from the request or the library sync leaves response null unless
				// the request already returned, and onProcessOrderComplete treats null as a failed
				// retrieval. The sync runs only if requestIssue did not throw.
				try {

					// Request the issue
					response = PRRequests.requestIssue(mResult.getCid(), mResult.getSelectedDate(), mResult.isIncludeSupplements());

					// Update the MyLibrary cache data
					MyLibraryItem.syncItemsList(new ArrayList<>(), new ArrayList<>());

				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			protected void onPostExecute(HashMap<String, String> response) {
				try {
					dlg.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// When the activity is finishing, the response is dropped and the listener is not
				// called.
				if (!mActivity.isFinishing()) {
					onProcessOrderComplete(response);
				}
			}
		}.execute();
	}

	/**
	 * An implicitly activated service is sent to the end-of-trial dialog instead of a price
	 * confirmation. Otherwise the dialog cannot be cancelled, so only a button resolves it, and
	 * clicks are ignored once the activity is finishing.
	 */
	protected void showPurchaseConfirmationRequiredDialog(String message) {

		if (Service.getActive().isImplicitlyActivated()) {
			showEndOfTrialDialog();
		} else {

			final NDWrapper<Boolean> flag = new NDWrapper<>(false);
			if (!mActivity.isFinishing()) {
				new AlertDialog.Builder(mActivity).setTitle(GApp.sInstance.getString(R.string.confirmation)).setMessage(message).setCancelable(false).setPositiveButton(GApp.sInstance.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!flag.value && !mActivity.isFinishing()) {
							flag.value = true;
							dialog.dismiss();
							processAdditionalPurchase();
						}
					}
				}).setNegativeButton(GApp.sInstance.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!flag.value && !mActivity.isFinishing()) {
							flag.value = true;
							dialog.dismiss();
							mProcessing = false;
							if (mOnOrderCompleteListener != null) {
								mOnOrderCompleteListener.onOrderComplete(false);
							}
						}
					}
				}).show();
			}
		}
	}

	/**
	 * There are three exits: authorize, register, or cancel by back or outside touch. Each reports
	 * failure to the order listener first, and the first two then call the matching authorization
	 * callback.
	 */
	private void showEndOfTrialDialog() {
		if (mActivity == null) {
			Log.w(TAG, "mActivity = null, can't show EndOfTrialDialog");
			return;
		}

		final NDWrapper<Boolean> flag = new NDWrapper<>(false);

		// The smart-edition text takes the app name twice as format arguments; other editions use
		// a fixed string.
		String message = GeneralInfo.isSmartEdition() ? GApp.sInstance.getString(R.string.dlg_smart_trial_ends, GApp.sInstance.getString(R.string.app_name), GApp.sInstance.getString(R.string.app_name)) : GApp.sInstance.getString(R.string.dlg_trial_ends);

		AlertDialog.Builder endTrialBuilder = new AlertDialog.Builder(mActivity).setTitle(GApp.sInstance.getString(R.string.account_status)).setMessage(message).setCancelable(true).setNeutralButton(GApp.sInstance.getString(R.string.menu_authorize), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!flag.value) {
					flag.value = true;
					dialog.dismiss();
					if (mOnOrderCompleteListener != null) {
						mOnOrderCompleteListener.onOrderComplete(false);
					}
					if (mOnAuthorizationListener != null) {
						mOnAuthorizationListener.onAuthorize();
					}
				}
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (!flag.value) {
					flag.value = true;
					dialog.dismiss();
					if (mOnOrderCompleteListener != null) {
						mOnOrderCompleteListener.onOrderComplete(false);
					}
				}
			}
		});
		// Added after the cancel listener but shares the same flag, so the dialog's three exits
		// act at most once between them.
		endTrialBuilder.setPositiveButton(GApp.sInstance.getString(R.string.btn_register), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!flag.value) {
					flag.value = true;
					dialog.dismiss();
					if (mOnOrderCompleteListener != null) {
						mOnOrderCompleteListener.onOrderComplete(false);
					}
					if (mOnAuthorizationListener != null) {
						mOnAuthorizationListener.onRegister();
					}
				}
			}
		});

		// The builder is always fully set up, but nothing is shown on a finishing activity.
		if (!mActivity.isFinishing()) {
			endTrialBuilder.show();
		}
	}

	/**
	 * Runs the confirmed purchase of a priced issue and reports its result to the listener.
	 */
	private void processAdditionalPurchase() {
		new AsyncTask<Void, Void, Boolean>() {
			private ProgressDialog progressBar;
			// Preloaded with a generic error. The holder goes to requestConfirmedBackIssue, and
			// whatever value it holds afterwards is shown when the request returns false without
			// throwing.
			private NDWrapper<String> message = new NDWrapper<>(GApp.sInstance.getString(R.string.error_cannot_process_purchase));
			// Tells a thrown failure, which gets the retry message, apart from a refusal, which
			// gets the server message.
			private Throwable error;

			@Override
			protected void onPreExecute() {
				progressBar = GApp.sInstance.getUserNotification().showProgressDialog(mActivity, GApp.sInstance.getText(R.string.dlg_processing));
				progressBar.show();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					if (PRRequests.requestConfirmedBackIssue(mResult.getCid(), mResult.getSelectedDate(), message)) {
						MyLibraryItem.syncItemsList(new ArrayList<>(), new ArrayList<>());
						return true;
					}
				} catch (Throwable e) {
					e.printStackTrace();
					error = e;
				}
				return false;
			}

			protected void onPostExecute(Boolean result) {
				progressBar.dismiss();
				// Cleared before any UI work, so a new order can start whatever the outcome.
				mProcessing = false;
				if (!result && mActivity != null && !mActivity.isFinishing()) {
					if (error == null) {
						new AlertDialog.Builder(mActivity).setTitle(R.string.error_dialog_title).setMessage(message.value).setPositiveButton(R.string.btn_ok, null).show();
					} else {
						new AlertDialog.Builder(mActivity).setTitle(R.string.error_dialog_title).setMessage(R.string.error_contacting_server_retry).setPositiveButton(R.string.btn_ok, null).show();
					}
				}

				// The listener gets true only when the request succeeded and the sync finished
				// without throwing.
				if (mOnOrderCompleteListener != null && mActivity != null && !mActivity.isFinishing()) {
					mOnOrderCompleteListener.onOrderComplete(result);
				}
			}
		}.execute();
	}

	/**
	 * Branches that cannot go on clear mProcessing, and that triggers the error dialog at the end.
	 * Branches that move on leave it set: a purchase confirmation, success with or without an
	 * alert, or the end-of-trial return.
	 */
	protected void onProcessOrderComplete(HashMap<String, String> response) {

		SimpleDateFormat formatter = new SimpleDateFormat(GApp.sInstance.getString(R.string.date_format_2), Locale.getDefault());

		// Used only in log messages; it shows the date in the localized display format.
		String idx = ("issue " + mResult.getCid()) + " for " + formatter.format(mResult.getSelectedDate());
		// Default error text; request-access codes below may replace it.
		String errorString = GApp.sInstance.getString(R.string.error_ordering_issue);

		if (response == null) {
			Log.e(TAG, "Unable to retrieve issue " + idx);
			mProcessing = false;
		} else if (response.get("result").equals("3")) {
			// This is a priced issue, ask for confirmation
			if (response.get("price") == null) {
				// Without a price no confirmation can be worded, so this falls through to the
				// generic error dialog.
				mProcessing = false;
			} else {
				// The server's formatted price is preferred; otherwise the raw price is parsed and
				// printed to two decimals, so "4.5" becomes "4.50", with the default locale's
				// decimal separator.
				String priceString = response.get("price-formatted");
				if (priceString == null) {
					priceString = String.format("%.2f", Float.parseFloat(response.get("price")));
				}
				showPurchaseConfirmationRequiredDialog(String.format(GApp.sInstance.getString(R.string.dlg_confirm_issue_purchase), priceString));
			}
		} else if (!response.get("result").equals("7")) {
			// Issue was successfully retrieved, now do next actions
			Log.i(TAG, "Result code " + response.get("result") + " when retrieving " + idx);

			// See if we have any retrieved commands pending
			List<HttpRequestHelper.NDCommand> commands = new LinkedList<>(HttpRequestHelper.getCommands());
			// The loop runs over a copy, so removing the handled command from the shared list
			// inside it is safe. dealyed marks that an alert now owns the listener callback.
			boolean dealyed = false;
			for (final HttpRequestHelper.NDCommand cmd : commands) {
				// Only Alert commands are handled; all others stay in the shared list.
				if (cmd.Name != HttpRequestHelper.NDCommand.Type.Alert) {
					continue;
				}
				dealyed = true;

				// On a finishing activity the alert is skipped, but the command is still removed
				// and dealyed is still set, so the listener gets no call.
				if (!mActivity.isFinishing()) {
					new AlertDialog.Builder(mActivity).setMessage(cmd.Data).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
						// On Cancel
						public void onCancel(DialogInterface dialogInterface) {
							if (mOnOrderCompleteListener != null) {
								mOnOrderCompleteListener.onOrderComplete(true);
							}
						}
					}).setPositiveButton(GApp.sInstance.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						// On positive
						public void onClick(DialogInterface dialogInterface, int i) {
							if (mOnOrderCompleteListener != null) {
								mOnOrderCompleteListener.onOrderComplete(true);
							}
						}
					}).show();
				}

				HttpRequestHelper.getCommands().remove(cmd);

				// Don't handle all commands if an alert was shown
				break;
			}

			// Without an alert, success is reported at once.
			if (!dealyed && mOnOrderCompleteListener != null) {
				mOnOrderCompleteListener.onOrderComplete(true);
			}
		} else {

			// This branch handles result "7". An implicitly activated service goes to the
			// end-of-trial dialog, and the return skips the error dialog below.
			if (Service.getActive().isImplicitlyActivated()) {
				showEndOfTrialDialog();
				return;
			}

			String requestAccessResult = response.get("request-access-result");
			if (requestAccessResult == null) {
				Log.e(TAG, "Unable to get request-access-result for " + idx);
				mProcessing = false;
			} else if (requestAccessResult.equals("102")) {
				// Code 102 shows its own message through the shared error dialog.
				errorString = GApp.sInstance.getString(R.string.error_request_access_result_102);
				mProcessing = false;
			} else if (requestAccessResult.equals("103")) {
				// Ask for confirmation
				if (response.get("price") == null) {
					// Like the priced-issue case above, a missing price falls back to the generic
					// error.
					mProcessing = false;
				} else {
					String priceString = response.get("price-formatted");
					if (priceString == null) {
						priceString = String.format("%.2f", Float.parseFloat(response.get("price")));
					}
					showPurchaseConfirmationRequiredDialog(String.format(GApp.sInstance.getString(R.string.dlg_confirm_archived_issue_purchase), priceString));
				}
			} else {
				// A server description replaces the default text, then a known code replaces it
				// again with a local string; for example, a "410" response carrying a description
				// still shows the local 410 message.
				Log.e(TAG, "Request-access-result " + requestAccessResult + " when retrieving " + idx);
				mProcessing = false;

				if (response.containsKey("result-full-description")) {
					errorString = response.get("result-full-description");
				}

				if (requestAccessResult.equals("401")) {
					errorString = GApp.sInstance.getString(R.string.error_request_access_result_401);
				} else if (requestAccessResult.equals("410")) {
					errorString = GApp.sInstance.getString(R.string.error_request_access_result_410);
				} else if (requestAccessResult.equals("411")) {
					errorString = GApp.sInstance.getString(R.string.error_request_access_result_411);
				} else if (requestAccessResult.equals("420")) {
					errorString = GApp.sInstance.getString(R.string.error_request_access_result_420);
				} else if (requestAccessResult.equals("450")) {
					errorString = GApp.sInstance.getString(R.string.error_request_access_result_450);
				} else if (requestAccessResult.equals("451")) {
					errorString = GApp.sInstance.getString(R.string.error_request_access_result_451);
				}
			}
		}

		// Shown only when a branch cleared mProcessing; dismissing it reports failure.
		if (!mProcessing && !mActivity.isFinishing()) {
			new AlertDialog.Builder(mActivity).setTitle(GApp.sInstance.getString(R.string.error_dialog_title)).setMessage(errorString).setPositiveButton(GApp.sInstance.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					if (mOnOrderCompleteListener != null) {
						mOnOrderCompleteListener.onOrderComplete(false);
					}
				}
			}).show();
		}
	}

	/**
	 * success is true only when the issue was obtained or bought.
	 */
	public interface OnOrderCompleteListener {
		void onOrderComplete(boolean success);
	}

	/**
	 * Called from the end-of-trial dialog after the order listener has been told the order failed.
	 */
	public interface OnAuthorizationListener {
		void onAuthorize();

		void onRegister();
	}

	/**
	 * Mutable description of one order. setSupplements keeps the given list reference, and this
	 * class reads only the cid, the selected date and the supplements flag.
	 */
	public static class Result {
		private String mCid;
		private boolean mIncludeSupplements;
		private Date mSelectedDate;
		private boolean mIsSubscription;
		private boolean mIsFavorite;
		private List<Result> mSupplements;

		public Result() {

		}

		public String getCid() {
			return mCid;
		}

		public void setCid(String mCid) {
			this.mCid = mCid;
		}

		public Date getSelectedDate() {
			return mSelectedDate;
		}

		public void setSelectedDate(Date mSelectedDate) {
			this.mSelectedDate = mSelectedDate;
		}

		public boolean isSubscription() {
			return mIsSubscription;
		}

		public void setSubscription(boolean mIsSubscription) {
			this.mIsSubscription = mIsSubscription;
		}

		public boolean isIncludeSupplements() {
			return mIncludeSupplements;
		}

		public void setIncludeSupplements(boolean mIncludeSupplements) {
			this.mIncludeSupplements = mIncludeSupplements;
		}

		public boolean isFavorite() {
			return mIsFavorite;
		}

		public void setIsFavorite(boolean mIsFavorite) {
			this.mIsFavorite = mIsFavorite;
		}

		public List<Result> getSupplements() {
			return mSupplements;
		}

		public void setSupplements(List<Result> mSupplements) {
			this.mSupplements = mSupplements;
		}
	}
}
