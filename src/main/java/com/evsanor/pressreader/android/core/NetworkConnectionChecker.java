/*
 * Checks whether any network connection is up and, if none is and the activity is still running,
 * shows a dialog offering retry or cancel; otherwise it reports success through the inherited
 * ok(). Retry runs the whole check again, while the cancel button or backing out calls the
 * inherited cancel().
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;

public class NetworkConnectionChecker extends BaseChecker {

	public NetworkConnectionChecker(Activity activity) {
		super(activity);
	}
	
	public void check() {
		// When the activity is finishing, ok() is called even without a network, so no dialog is
		// attached to a closing activity.
		if (!isNetworkAvailable() && !mActivity.isFinishing()) {
			onCheckFailed();
		} else {
			ok();
		}
	}
	
	protected void onCheckFailed() {
		// Shared one-shot flag: only the first handler to fire among back-cancel, retry and cancel
		// acts, and later callbacks from the same dialog are ignored.
		final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false); 
		new AlertDialog.Builder(this.mActivity)
		.setMessage(mNegativeResultMessage == null ? 
			mActivity.getString(R.string.error_connection) : mNegativeResultMessage)
		.setCancelable(true)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!flag.value) {
					flag.value = true;
					dialog.dismiss();
					cancel();
				}
			}
		})
		.setPositiveButton(mActivity.getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!flag.value) {
					flag.value = true;
					dialog.dismiss();
					// A retry runs the check again, which may show a new dialog with its own fresh
					// flag.
					check();
				}
			}
		})
		.setNegativeButton(mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!flag.value) {
					flag.value = true;					
					dialog.dismiss();
					cancel();
				}
			}
		})
		.show();
		
		// The optional inherited listener is told only after show() has returned.
		if (mOnDialogDisplayed != null) {
			mOnDialogDisplayed.onDialogDisplayed();
		}
	}
	
	/**
	 * Static, so it can be called without a checker, but it needs GApp.sInstance to be set. It
	 * returns true on the first network in CONNECTED state and false when the manager or list is
	 * null or none is connected.
	 */
	public static boolean isNetworkAvailable() {
		boolean result = false;
        final ConnectivityManager mgr =
                (ConnectivityManager) GApp.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            final NetworkInfo[] info = mgr.getAllNetworkInfo();
            if (info != null) {
                for (final NetworkInfo anInfo : info) {
                    if (anInfo != null && anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
	}
}
