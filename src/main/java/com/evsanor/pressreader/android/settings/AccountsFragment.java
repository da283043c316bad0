/*
 * Builds the accounts settings page from AccountsAdapterUtil on each resume, one preference per
 * row, with clicks passed back to the util. When the util reports an update, the whole screen is
 * rebuilt with a fresh util.
 */
package com.evsanor.pressreader.android.settings;

import android.annotation.TargetApi;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

@TargetApi(11)
public class AccountsFragment extends PreferenceFragment {
    private AccountsAdapterUtil accountsAdapterUtil;
	
	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}
	
	private void loadData() {
		final PreferenceScreen cat = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(cat);
        
        accountsAdapterUtil = new AccountsAdapterUtil(getActivity());
        int cnt = accountsAdapterUtil.getCount();
        for (int i = 0; i < cnt; i++) {
        	final SettingsItem settingsItem = accountsAdapterUtil.bindItem(i);
        	final PreferenceEx pref = new PreferenceEx(getActivity(), null, settingsItem);
        	pref.setTitle(settingsItem.title);
        	pref.setSummary(settingsItem.summarry);
        	pref.setShouldDisableView(false);
        	cat.addPreference(pref);
        	
		    pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
		        	// Sends the position, tag and enabled state captured when the row was bound,
		        	// not values read from a view.
		        	accountsAdapterUtil.onListItemClick(settingsItem.position, settingsItem.tag, settingsItem.enabled);
	        		return true;
				}
			});
        }
        
        // Set only after the rows are built, so the constructor's updateAll cannot start a nested
        // reload. Later updates call loadData, which replaces this util and listener.
        accountsAdapterUtil.listener = new AccountsAdapterUtil.Listener() {
			@Override
			public void onUpdateData() {
				loadData();
			}
		};
	}
}
