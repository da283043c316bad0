package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Shows the progress dialogs of the old screens.
 */
public class UserNotification {

	public ProgressDialog showProgressDialog(Activity activity, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return ProgressDialog.show(activity, title, message, indeterminate, cancelable, cancelListener);
	}

	/**
	 * An indeterminate, not cancelable dialog without a title.
	 */
	public ProgressDialog showProgressDialog(Activity activity, CharSequence message) {
		return showProgressDialog(activity, "", message, true, false, null);
	}
}
