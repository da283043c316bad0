/*
 * Static helpers for settings screens. sendFeedback builds a mailto intent to the resource
 * feedback address and sends it with a subject of app name, version and user id, and a body of
 * device details and four stored downloader values. If no email app handles the intent, it shows a
 * toast instead. getVersionView fills a preference screen with the app's versionName/versionCode
 * and disables it on all device models but two.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GeneralInfo;
import com.evsanor.pressreader.android.core.Service;

public class SettingsUtil
{

	public static void sendFeedback(final Activity activity)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", activity.getString(R.string.pref_feedback_email),
				null));
		String version = GeneralInfo.getAppVersion();
		// The user id stays empty without an active service; the activation id is preferred,
		// falling back to the activation number when that is null or empty.
		String userId = "";
		Service service = Service.getActive();
		if (service != null)
		{
			userId = service.getActivationId();
			if (TextUtils.isEmpty(userId))
			{
				userId = service.getActivationNumber();
			}
		}

		String subject = activity.getString(R.string.pref_feedback_subject, activity.getString(R.string.app_name), version, userId);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

		// Missing keys in this preferences file yield empty strings. The format arguments must
		// follow the placeholder order of pref_feedback_text: manufacturer, model, OS release,
		// device id, then the four stored values.
		SharedPreferences preferences = GApp.sInstance.getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE);

		emailIntent.putExtra(
				Intent.EXTRA_TEXT,
				String.format(activity.getString(R.string.pref_feedback_text), GeneralInfo.getSystemManufacturer(),
						GeneralInfo.getSystemModel(), Build.VERSION.RELEASE, GeneralInfo.getDeviceId(),
						preferences.getString("online-view-files", ""),
						preferences.getString("online-view-fonts", ""),
						preferences.getString("dialogs", ""),
						preferences.getString("pdf-fonts-files", "")));

		try
		{
			activity.startActivity(emailIntent);
		}
		catch (ActivityNotFoundException e)
		{
			// The toast is posted to the UI thread and skipped if the activity is already
			// finishing.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (!activity.isFinishing())
					{
						Toast.makeText(activity, activity.getString(R.string.dlg_no_email_client), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	public static void getVersionView(PreferenceScreen root)
	{
		root.setTitle(R.string.pref_version);
		String version;
		try
		{
			PackageInfo pi = GApp.sInstance.getPackageManager().getPackageInfo(GApp.sInstance.getPackageName(), 0);
			// For example, versionName 2.1 with versionCode 45 gives 2.1/45.
			version = pi.versionName + "/" + pi.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Looking up the app's own package is expected to succeed, so a failure is turned into
			// an unchecked exception.
			throw new IllegalStateException("Invalid package name", e);
		}

		root.setSummary(GApp.sInstance.getString(R.string.pref_version_caption, GApp.sInstance.getString(R.string.app_name), version));
		// The screen stays enabled only on models whose name starts with one of these two
		// prefixes; elsewhere it still shows its summary but cannot be clicked.
		if (!Build.MODEL.startsWith("GT-P1000") && !Build.MODEL.startsWith("GT-P1010"))
		{
			root.setEnabled(false);
		}
	}
}
