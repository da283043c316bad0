/*
 * Builds the library settings screen in code rather than from XML, and adds its rows in order to
 * the root screen set at the start of onCreate. The first row starts the subscriptions activity
 * obtained from the app's page controller. The cleanup row shows the stored period and opens a
 * picker dialog. It is followed by a Wi-Fi-only checkbox and, only when external storage is not
 * writeable, an internal-storage checkbox. Each checkbox and the dialog write their values
 * straight into the user settings held by GApp.sInstance, where a cleanup value of -1 means never.
 */
package com.evsanor.pressreader.android.settings;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.ArrayAdapter;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyLibraryFragment extends PreferenceFragment
{
	/**
	 * Supplies both the labels shown in the cleanup dialog and the day values read back on click,
	 * so the label list must have exactly one leading entry more than the period array.
	 */
	private AutoCleanUpPeriods autoCleanUpPeriods = new AutoCleanUpPeriods();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The empty root screen must be installed first, because every later row is added through
		// getPreferenceScreen(), which has nothing to add to until this call.
		this.setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
		
		// A nested PreferenceScreen serves here only as a clickable row with title and summary;
		// returning true from its listener marks the click as handled.
		PreferenceScreen pref = getPreferenceManager().createPreferenceScreen(getActivity());
		pref.setTitle(R.string.pref_ixnotor);
		pref.setSummary(R.string.pref_ixnotor_summary);
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				startActivity(GApp.sInstance.getPageController().getSubscriptions());
				return true;
			}
		});
		getPreferenceScreen().addPreference(pref);
			
		
		pref = getPreferenceManager().createPreferenceScreen(getActivity());
		pref.setTitle(R.string.pref_cleanup);
		
		int autoCleanup = GApp.sInstance.getUserSettings().getAutoCleanUp();
		// -1 is the stored sentinel for never; any other value, say 7, is formatted into
		// cleanup_after as the day count.
		pref.setSummary(autoCleanup == -1 ?  getString(R.string.cleanup_never) :getString(R.string.cleanup_after, autoCleanup));
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				showCleanupDialog(preference);
				return true;
			}
		});
		getPreferenceScreen().addPreference(pref);
		
		CheckBoxPreference wifiPref = new CheckBoxPreference(getActivity());
		wifiPref.setTitle(R.string.pref_dataaccess);
		wifiPref.setSummary(R.string.pref_dataaccess_caption);
		wifiPref.setChecked(GApp.sInstance.getUserSettings().isWifiOnly());
		wifiPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// A CheckBoxPreference delivers its new state as a Boolean; returning true lets
				// the box take the new checked state after the setting is saved.
				GApp.sInstance.getUserSettings().setWifiOnly((Boolean) newValue);
				return true;
			}
		});
		getPreferenceScreen().addPreference(wifiPref);
		
		// The internal-storage choice is only offered when external storage cannot be written.
		if (!DataStorageHelper.isExternalStorageWriteable())
		{
			CheckBoxPreference storagePref = new CheckBoxPreference(getActivity());
			storagePref.setTitle(R.string.pref_storage);
			storagePref.setSummary(R.string.pref_storage_summary);
			storagePref.setChecked(GApp.sInstance.getUserSettings().isInternalStorageAvailable());
			storagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					GApp.sInstance.getUserSettings().setInternalStorageAvailable((Boolean) newValue);
					return true;
				}
			});
			getPreferenceScreen().addPreference(storagePref);
			
		}
		
	}
	
	/**
	 * The clicked preference is passed in so its summary can be refreshed after a choice, using
	 * the same format as onCreate, without rebuilding the screen.
	 */
	private void showCleanupDialog(final Preference view)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(getString(R.string.pref_cleanup));
		ArrayAdapter<String> items = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item,
				autoCleanUpPeriods.getAutoCleanUpStrings());
		dialog.setAdapter(items, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				int days;
				// Row 0 maps to -1 (never); any other row i reads the period array at i - 1, so
				// row 2 gives element 1.
				if (i == 0)
				{
					days = -1;
				}
				else
				{
					days = autoCleanUpPeriods.getAutoCleanUpPeriods()[i - 1];
				}
				GApp.sInstance.getUserSettings().setAutoCleanUp(days);
				view.setSummary(days == -1 ? getString(R.string.cleanup_never) : getString(R.string.cleanup_after, days));
			}
		});
		dialog.show();
	}
}
