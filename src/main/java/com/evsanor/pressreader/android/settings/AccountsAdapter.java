/*
 * Adapts the account rows from AccountsAdapterUtil to a ListView. The util decides each row's
 * text, enabled state and tag, and this adapter inflates or reuses a preference layout to show
 * them. When the util reports new data the adapter calls notifyDataSetChanged. Clicks go back to
 * the util with the row's tag and enabled state read off the clicked view.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;

public class AccountsAdapter extends BaseAdapter {
	private Activity activity;
	private AccountsAdapterUtil accountsAdapterUtil;

	public AccountsAdapter(Activity activity) {
		this.activity = activity;
		accountsAdapterUtil = new AccountsAdapterUtil(this.activity);
		// The listener is set after the util's constructor has already loaded the services, so
		// that first load sends no notification.
		accountsAdapterUtil.listener = new AccountsAdapterUtil.Listener() {
			@Override
			public void onUpdateData() {
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getCount() {
		return accountsAdapterUtil.getCount();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = LayoutInflater.from(GApp.sInstance).inflate(R.layout.preference, parent, false);
		} else {
			v = convertView;
		}

		final SettingsItem settingsItem = accountsAdapterUtil.bindItem(position);

		final TextView pref_title = (TextView) v.findViewById(R.id.pref_title);
		pref_title.setText(settingsItem.title);
		
		final TextView pref_summary = (TextView) v.findViewById(R.id.pref_summary);
		pref_summary.setText(settingsItem.summarry);
		
		v.setEnabled(settingsItem.enabled);
		// The tag holds the row's Service (nothing is set there for action rows), and
		// onListItemClick reads it back from the view together with isEnabled.
		v.setTag(settingsItem.tag);
		pref_title.setEnabled(settingsItem.enabledTitle);
		
		return v;
	}

	public void onListItemClick(final ListView l, final View v, final int position, long id) {
		accountsAdapterUtil.onListItemClick(position, v.getTag(), v.isEnabled());
	}
}
