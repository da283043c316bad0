/*
 * Builds the article view settings page in code. Smart zoom, single-tap full screen and a tips
 * reset always appear. The new article view switch and the smart auto-translate entry appear only
 * when smart flow is enabled, and the auto-translate entry also needs an explicit service.
 * Checkbox changes are written straight into the user settings. Translation choices come from the
 * host BaseSettingsActivity, and the auto-translate summary is refreshed when its dialog is
 * dismissed.
 */
package com.evsanor.pressreader.android.settings;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.TranslationLanguages;

@TargetApi(11)
public class ArticleViewFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final PreferenceScreen cat = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(cat);

        // The host activity must be a BaseSettingsActivity or this cast fails. Its
        // translationLanguages holds the translation section of the downloaded settings config
        // when one was read, and a default instance otherwise.
        final TranslationLanguages translationLanguages = ((BaseSettingsActivity)getActivity()).translationLanguages;
		final CheckBoxPreference pref = new CheckBoxPreference(getActivity());
		pref.setTitle(R.string.smart_zoom);
		pref.setChecked(GApp.sInstance.getUserSettings().isSmartZoomEnabled());
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Returning true lets the checkbox keep the new value, and the other switches
				// below follow the same pattern.
				GApp.sInstance.getUserSettings().setSmartZoomEnabled((Boolean) newValue);
				return true;
			}
		});
		cat.addPreference(pref);
        
        if (GApp.sInstance.getAppConfiguration().isSmartFlowEnabled()) {
			final CheckBoxPreference pref2 = new CheckBoxPreference(getActivity());
			pref2.setTitle(R.string.new_article_view);
			pref2.setChecked(GApp.sInstance.getUserSettings().isNewArticleView());
			pref2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					GApp.sInstance.getUserSettings().setNewArticleView((Boolean) newValue);
					return true;
				}
			});
			cat.addPreference(pref2);

			// Created and wired before the explicit-service check below, which alone decides
			// whether it is added.
			final PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(getActivity());
			prefScreen.setTitle(getString(R.string.btn_text_smart) + " " + getString(R.string.autotranslate));
			// The summary shows the current language's display name, or the off text when
			// translation is disabled.
			if (translationLanguages.isEnabled()) {
				prefScreen.setSummary(translationLanguages.getCurrent().displayName);
			} else {
				prefScreen.setSummary(R.string.off);
			}

			prefScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        		public boolean onPreferenceClick(Preference preference) {
        			TranslationLanguageDialog translationLanguageDialog; 
        			translationLanguageDialog = new TranslationLanguageDialog(getActivity(),  translationLanguages);
        			translationLanguageDialog.listener = new TranslationLanguageDialog.Listener() {
						@Override
        				public void onDismiss(DialogInterface dialog) {
							// Re-reads the languages on dismiss, because the dialog may have
							// changed the choice or turned translation off.
							if ( translationLanguages.isEnabled()) {
								preference.setSummary(translationLanguages.getCurrent().displayName);
							} else {
								preference.setSummary(R.string.off);
							}
						}
        			};

        			translationLanguageDialog.show();

        			return true;
        		}
        	});
			
        	// Without an explicit service the auto-translate entry is left out of the page.
        	if (Service.explicitServiceExists())
        		cat.addPreference(prefScreen);
        }
        
        final CheckBoxPreference pref4 = new CheckBoxPreference(getActivity());
		pref4.setTitle(R.string.full_sreen_setting);
		pref4.setSummary(R.string.full_sreen_setting_description);
		pref4.setChecked(GApp.sInstance.getUserSettings().isSingleTapToggleZoom());
		pref4.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				GApp.sInstance.getUserSettings().setSingleTapToggleZoom((Boolean) newValue);
				return true;
			}
		});

		cat.addPreference(pref4);
		
		final PreferenceScreen prefs = getPreferenceManager().createPreferenceScreen(getActivity());
		prefs.setTitle(R.string.pref_tips);
		prefs.setSummary(getString(R.string.pref_tips_summary, getString(R.string.app_name)));
		prefs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				showTipsDialog();
				return true;
			}
		});
		
		cat.addPreference(prefs);
	}
	
	private void showTipsDialog() {
		// The flag lets only the first button press act: Yes resets the tips and No only closes
		// the dialog.
		final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
		
		new AlertDialog.Builder(getActivity())
			.setCancelable(true)
			.setTitle(getString(R.string.pref_tips))
			.setMessage(getString(R.string.dlg_show_tips))
			.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Skipped while the activity is finishing, so no settings are touched during
					// teardown.
					if (!getActivity().isFinishing() && !flag.value) {
						flag.value = true;
						dialog.cancel();

		                GApp.sInstance.getUserSettings().resetTips();
					}
				}
			})
			.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (!getActivity().isFinishing() && !flag.value) {
						flag.value = true;
						dialog.cancel();
					}
				}
			})
			.show();
	}
}
