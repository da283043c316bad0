/*
 * Base for settings screens. When smart flow is enabled, it waits for the downloaded settings
 * config and reads its translation section into translationLanguages. If the config is still
 * downloading, a progress dialog is shown and onResourceDownloaded or onError arrives later
 * through the downloader listener. Otherwise the config is read at once and the listener is
 * cleared. Cancelling the wait, or any download error, finishes the activity.
 */
package com.evsanor.pressreader.android.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.TranslationLanguages;
import com.evsanor.pressreader.android.core.resources.ResourceUrlDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSettingsActivity extends BasePreferenceActivity implements ResourceUrlDownloader.ResourceUrlDownloaderListener {
	protected JSONObject mRootObject;
	protected volatile Dialog mProgressDialog;
	protected TranslationLanguages translationLanguages = new TranslationLanguages();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (GApp.sInstance.getAppConfiguration().isSmartFlowEnabled()) {
			ResourceUrlDownloader downloader = GApp.sInstance.getResourceUrlDownloader();
			
			downloader.configDownloadListener = this;
			// Waits only when no config is held yet and a download is under way. A missing config
			// with no download goes straight to onResourceDownloaded and keeps the default
			// languages.
			if (downloader.getSettingsConfigJson() == null && downloader.isSettingsConfigDownloading()) {
				initProgressDialog();
			} else {
				onResourceDownloaded();
				downloader.configDownloadListener = null;
			}
		}

		// The config is read before super.onCreate, so translationLanguages is already set when
		// the download had finished.
		super.onCreate(savedInstanceState);
	}

	protected void initProgressDialog() {
		dismissProgressDialog();

		mProgressDialog = GApp.sInstance.getUserNotification().showProgressDialog(this, "", getString(R.string.dlg_processing), true, true, null);
		
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The search key is consumed while the dialog is up, and all other keys pass
				// through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
					return true;
				else
					return false;
			}
		});
		mProgressDialog.setCanceledOnTouchOutside(false);
	}
	
	protected void dismissProgressDialog() {
		// Nothing is dismissed or cleared while the activity is finishing.
		if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onResourceDownloaded() {
		ResourceUrlDownloader downloader = GApp.sInstance.getResourceUrlDownloader();
		mRootObject = downloader.getSettingsConfigJson();
		
		try {
			if (mRootObject != null) {
				// A missing or malformed translation section throws a JSONException, which is
				// ignored, so the default TranslationLanguages stays.
				translationLanguages = new TranslationLanguages(mRootObject.getJSONObject("translation"));
			}
		} catch (JSONException e) {
		}

		dismissProgressDialog();
		downloader.configDownloadListener = null;
	}

	@Override
	public void onError(String message) {
		if(!isFinishing()) {
			new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						BaseSettingsActivity.this.finish();
					}
				})
				.setPositiveButton(GApp.sInstance.getString(R.string.btn_retry),  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						BaseSettingsActivity.this.finish();
					}
				}).show();
		}
	}
}
