/*
 * Builds the general info page. The EULA and FAQ entries open WebViewFragment, passing a raw
 * resource id and a title string id through the preference extras. The feedback entry hands off to
 * SettingsUtil.sendFeedback, and the last entry is filled in by SettingsUtil.getVersionView.
 */
package com.evsanor.pressreader.android.settings;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.evsanor.pressreader.android.R;

@TargetApi(11)
public class GeneralInfoFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final PreferenceScreen cat = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(cat);
		
		// EULA
		PreferenceScreen pref = getPreferenceManager().createPreferenceScreen(getActivity());
		pref.setTitle(R.string.pref_eula);
		pref.setSummary(getString(R.string.pref_eula_summary, getString(R.string.app_name)));
		pref.setFragment(WebViewFragment.class.getName());
		// PreferenceActivity passes these extras to WebViewFragment as its arguments, under the
		// same keys the FAQ entry uses.
		pref.getExtras().putInt("WEB_RESOURCE_ID", R.raw.eula);
		pref.getExtras().putInt("WEB_TITLE_ID", R.string.pref_eula_summary);
		cat.addPreference(pref);

		// Send Feedback
		pref = getPreferenceManager().createPreferenceScreen(getActivity());
		pref.setTitle(R.string.pref_feedback);
		pref.setSummary(R.string.pref_feedback_summary);
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				SettingsUtil.sendFeedback(getActivity());
        		return true;
        	}
        });
		
		cat.addPreference(pref);
		
		// FAQ
		pref = getPreferenceManager().createPreferenceScreen(getActivity());
		pref.setTitle(R.string.pref_faq);
		pref.setSummary(getString(R.string.pref_faq_summary, getString(R.string.app_name)));
		pref.setFragment(WebViewFragment.class.getName());
		pref.getExtras().putInt("WEB_RESOURCE_ID", R.raw.faq);
		pref.getExtras().putInt("WEB_TITLE_ID", R.string.pref_faq_summary);
		cat.addPreference(pref);
		
		// Version Info
		pref = getPreferenceManager().createPreferenceScreen(getActivity());
		// getVersionView fills this row before it is added.
		SettingsUtil.getVersionView(pref);
		cat.addPreference(pref);
	}
}
