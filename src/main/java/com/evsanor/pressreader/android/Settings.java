/*
 * Builds the app's main settings screen in code rather than from XML, in four parts: accounts, my
 * library, article view and general information, plus a debug part when the app configuration is
 * in debug mode. Most rows read their starting value from the shared user settings on
 * GApp.sInstance and write changes straight back from their listeners. Other rows open other pages
 * through the page controller, or open dialogs for the cleanup period, translation language and
 * tips. A touch outside the window closes the screen.
 */
package com.evsanor.pressreader.android;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.GoogleAnalytics;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.settings.AutoCleanUpPeriods;
import com.evsanor.pressreader.android.settings.BaseSettingsActivity;
import com.evsanor.pressreader.android.settings.SettingsUtil;
import com.evsanor.pressreader.android.settings.TranslationLanguageDialog;

public class Settings extends BaseSettingsActivity {
	/**
	 * Supplies both the labels and the day counts for the cleanup dialog. The label list is one
	 * entry longer than the period array, because the dialog's row 0 is "never" and row i maps to
	 * period i-1.
	 */
	private AutoCleanUpPeriods autoCleanUpPeriods = new AutoCleanUpPeriods();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitle(R.string.main_settings);

        setPreferenceScreen(createPreferenceHierarchy());
    }

    /**
     * On a press that lands outside the decor view's hit rectangle, the activity finishes. The
     * event is still passed to super in every case, so touches inside the window behave normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);

        if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) { 
                finish();
            }
        } 

        return super.dispatchTouchEvent(event); 
    }

    @Override
    protected void onResume() {
    	// Logs the analytics page view on every resume, not just on create, so coming back to the
    	// screen counts as a new view.
    	GoogleAnalytics.view("/pressreader/settings");
    	super.onResume();
    }

    /**
     * The order of the build calls sets the order of the rows on screen. Accounts comes first with
     * no category header, and general info comes last.
     */
    private PreferenceScreen createPreferenceHierarchy()
    {
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        
        buildAccounts(root);
        buildMyLibrary(root);
        buildArticleView(root);
        buildGeneralInfo(root);

        return root;
    }

	/**
	 * Adds the EULA, feedback, FAQ and version rows. Only if the app configuration says debug
	 * mode, it also adds a debug category with a server picker and a debug-mode switch that depend
	 * on each other.
	 */
	private void buildGeneralInfo(PreferenceScreen root) {
		PreferenceCategory cat = new PreferenceCategory(this);
        cat.setTitle(R.string.general_information);
        root.addPreference(cat);
		PreferenceScreen pref = getPreferenceManager().createPreferenceScreen(this);
        pref.setTitle(R.string.pref_eula);
        // The summary is a format string that takes the app name, and the FAQ summary below is
        // built the same way.
        pref.setSummary(getString(R.string.pref_eula_summary, getString(R.string.app_name)));
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(GApp.sInstance.getPageController().getWebViewer(R.raw.eula, R.string.pref_eula_summary));
				return true;
			}
		});
        cat.addPreference(pref);
        pref = getPreferenceManager().createPreferenceScreen(this);
        pref.setTitle(R.string.pref_feedback);
        pref.setSummary(R.string.pref_feedback_summary);
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				SettingsUtil.sendFeedback(Settings.this);
				return true;
			}
		});
        cat.addPreference(pref);
        pref = getPreferenceManager().createPreferenceScreen(this);
        pref.setTitle(R.string.pref_faq);
        pref.setSummary(getString(R.string.pref_faq_summary, getString(R.string.app_name)));
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(GApp.sInstance.getPageController().getWebViewer(R.raw.faq, R.string.pref_faq_summary));
				return true;
			}
		});
        cat.addPreference(pref);

        pref = getPreferenceManager().createPreferenceScreen(this);
        // The version row gets its title and summary from SettingsUtil and has no click listener
        // here.
        SettingsUtil.getVersionView(pref);
        cat.addPreference(pref);

        if (GApp.sInstance.getAppConfiguration().isDebugMode()) {
        	PreferenceCategory debugCat = new PreferenceCategory(this);
            debugCat.setTitle("Debug mode");
            root.addPreference(debugCat);

	        final ListPreference serviceListPref = new ListPreference(this);
	        serviceListPref.setTitle("Service name");

	        // The summary, the default and the enabled state all come from the stored user
	        // settings. As a result, the picker shows the last chosen server and can only be used
	        // while the debug-mode checkbox is on.
	        serviceListPref.setSummary(GApp.sInstance.getUserSettings().getDebugServerName());
	        // Entries and entry values are the same array, so the value handed to the change
	        // listener is the server name as shown.
	        serviceListPref.setEntries(HttpRequestHelper.getServers());
	        serviceListPref.setEntryValues(HttpRequestHelper.getServers());
	        serviceListPref.setDefaultValue(GApp.sInstance.getUserSettings().getDebugServerName());
	        serviceListPref.setDialogTitle("Select service");
	        serviceListPref.setEnabled(GApp.sInstance.getUserSettings().isDebugMode());

	        serviceListPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Stores the name, switches HttpRequestHelper to it and then tells the app the
					// service changed. The summary is updated by hand because ListPreference does
					// not refresh it here.
					String value = (String) newValue;

					GApp.sInstance.getUserSettings().setDebugServerName(value);
					HttpRequestHelper.setCurrentServer(value);
					GApp.sInstance.serviceWasChanged();

	            	preference.setSummary(value);

	            	return true;
				}
			});

	        final CheckBoxPreference debugModePref = new CheckBoxPreference(this);
	        debugModePref.setTitle("Enable debug mode");
	        debugModePref.setChecked(GApp.sInstance.getUserSettings().isDebugMode());

	        debugModePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The debug-mode switch also turns the server picker on or off. Turning it on
					// goes back to the stored debug server and notifies the app. Turning it off
					// only restores the productive server in HttpRequestHelper.
					Boolean value = (Boolean) newValue;
	            	GApp.sInstance.getUserSettings().setDebugMode(value);
	            	serviceListPref.setEnabled(value);

	            	if (value) {
	            		HttpRequestHelper.setCurrentServer(GApp.sInstance.getUserSettings().getDebugServerName());
	            		GApp.sInstance.serviceWasChanged();
	            	} else {
	            		HttpRequestHelper.restoreProductiveServer();
	            	}
	            	return true;
				}
			});

	        debugCat.addPreference(debugModePref);
	        debugCat.addPreference(serviceListPref);

        }
	}

	/**
	 * Adds smart zoom and the full-screen single-tap option. When smart flow is enabled, it also
	 * adds the new article view switch and, where an explicit service exists, the translation
	 * language row. The tips row is added to root, not to the category.
	 */
	private void buildArticleView(PreferenceScreen root) {
		PreferenceCategory cat = new PreferenceCategory(this);
        cat.setTitle(R.string.settings_article_view);
        root.addPreference(cat);

        CheckBoxPreference pref = new CheckBoxPreference(this);
        pref.setTitle(R.string.smart_zoom);
        pref.setChecked(GApp.sInstance.getUserSettings().isSmartZoomEnabled());
        // Each checkbox listener returns true so the checkbox accepts the new state. The saved
        // value is written at once, with no separate save step.
        pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				GApp.sInstance.getUserSettings().setSmartZoomEnabled((Boolean) newValue);
				return true;
			}
		});
        cat.addPreference(pref);

        if (GApp.sInstance.getAppConfiguration().isSmartFlowEnabled()) {

			CheckBoxPreference newArticleViewPref = new CheckBoxPreference(this);
	        newArticleViewPref.setTitle(R.string.new_article_view);
	        newArticleViewPref.setChecked(GApp.sInstance.getUserSettings().isNewArticleView());
	        newArticleViewPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					GApp.sInstance.getUserSettings().setNewArticleView((Boolean) newValue);
					return true;
				}
			});
	        cat.addPreference(newArticleViewPref);

	        PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);
	        // The title joins two strings with a space. The summary shows the current language's
	        // display name while translation is enabled, and the "off" string otherwise.
	        prefScreen.setTitle(getString(R.string.btn_text_smart) + " " + getString(R.string.autotranslate));

	        // translationLanguages is inherited and shared with the dialog opened below, so the
	        // dialog's changes are visible here afterwards.
	        if (translationLanguages.isEnabled()) {
	        	prefScreen.setSummary(translationLanguages.getCurrent().displayName);
	        }
	        else {
	        	prefScreen.setSummary(R.string.off);
	        }

	        prefScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					TranslationLanguageDialog translationLanguageDialog = new TranslationLanguageDialog(Settings.this, Settings.this.translationLanguages);
					// The summary is recomputed on dismiss, using the same enabled-or-off rule as
					// when the row is first built, so it reflects whatever the dialog changed.
					translationLanguageDialog.listener = new TranslationLanguageDialog.Listener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (Settings.this.translationLanguages.isEnabled()) {
								preference.setSummary(Settings.this.translationLanguages.getCurrent().displayName);
				        	}
				        	else {
				        		preference.setSummary(R.string.off);
				        	}

						}
					};
					translationLanguageDialog.show();
					return true;
				}
			});

	        // The row is fully built before this check, but it is attached only when an explicit
	        // service exists, so without one it never appears.
	        if (Service.explicitServiceExists()) {
	        	cat.addPreference(prefScreen);
	        }
		}

        CheckBoxPreference singleTapPref = new CheckBoxPreference(this);
        singleTapPref.setTitle(R.string.full_sreen_setting);
        singleTapPref.setSummary(R.string.full_sreen_setting_description);
        singleTapPref.setChecked(GApp.sInstance.getUserSettings().isSingleTapToggleZoom());
        singleTapPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				GApp.sInstance.getUserSettings().setSingleTapToggleZoom((Boolean) newValue);
				return true;
			}
		});
        cat.addPreference(singleTapPref);

        PreferenceScreen prefs = getPreferenceManager().createPreferenceScreen(this);
        prefs.setTitle(R.string.pref_tips);
        prefs.setSummary(getString(R.string.pref_tips_summary, getString(R.string.app_name)));
        prefs.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showTipsDialog();
				return true;
			}
		});
        // Added to root rather than to cat, so tips sits as its own row after the article view
        // category and before the general information category.
        root.addPreference(prefs);
	}

	/**
	 * Adds subscriptions, auto-cleanup period and Wi-Fi-only rows. It also adds an internal
	 * storage option, but only when external storage cannot be written.
	 */
	private void buildMyLibrary(PreferenceScreen root) {
		PreferenceCategory cat = new PreferenceCategory(this);
        cat.setTitle(R.string.main_my_library);
        root.addPreference(cat);

        PreferenceScreen pref = getPreferenceManager().createPreferenceScreen(this);
        pref.setTitle(R.string.pref_ixnotor);
        pref.setSummary(R.string.pref_ixnotor_summary);
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(GApp.sInstance.getPageController().getSubscriptions());
				return true;
			}
		});
        cat.addPreference(pref);

        pref = getPreferenceManager().createPreferenceScreen(this);
        pref.setTitle(R.string.pref_cleanup);
        int autoCleanup = GApp.sInstance.getUserSettings().getAutoCleanUp();
        // A stored value of -1 means cleanup is off. Any other value is treated as a number of
        // days and passed into the "cleanup after" format string.
        pref.setSummary(autoCleanup == -1 ? getString(R.string.cleanup_never) : getString(R.string.cleanup_after, autoCleanup));
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showCleanupDialog(preference);
				return true;
			}
		});
        cat.addPreference(pref);

        CheckBoxPreference cpref = new CheckBoxPreference(this);
        cpref.setTitle(R.string.pref_dataaccess);
        cpref.setSummary(R.string.pref_dataaccess_caption);
        cpref.setChecked(GApp.sInstance.getUserSettings().isWifiOnly());
        cpref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				GApp.sInstance.getUserSettings().setWifiOnly((Boolean) newValue);
				return true;
			}
		});
        cat.addPreference(cpref);

        // The internal storage checkbox only appears when external storage is not writeable.
        // Otherwise the stored flag keeps its value but cannot be changed from this screen.
        if (!DataStorageHelper.isExternalStorageWriteable()) {
            CheckBoxPreference storagePref = new CheckBoxPreference(this);
            storagePref.setTitle(R.string.pref_storage);
            storagePref.setSummary(R.string.pref_storage_summary);
            storagePref.setChecked(GApp.sInstance.getUserSettings().isInternalStorageAvailable());
            storagePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					GApp.sInstance.getUserSettings().setInternalStorageAvailable((Boolean) newValue);
					return true;
				}
			});
            cat.addPreference(storagePref);
        }
	}

	private void buildAccounts(PreferenceScreen root) {
		PreferenceScreen pref;
		pref = getPreferenceManager().createPreferenceScreen(this);
        pref.setTitle(R.string.pref_accounts);
        pref.setSummary(R.string.pref_accounts_summary);
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(GApp.sInstance.getPageController().getAccounts());
				return true;
			}
		});
        root.addPreference(pref);
	}

	/**
	 * Takes the row whose summary should change, so the new choice shows at once without
	 * rebuilding the screen.
	 */
	private void showCleanupDialog(final Preference view) {
		Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.pref_cleanup));
		ArrayAdapter<String> items = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, autoCleanUpPeriods.getAutoCleanUpStrings());
		dialog.setAdapter(items, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				int days;
				// Row 0 is "never" and is saved as -1. Any other row i reads periods[i-1]; for
				// example, tapping row 2 saves getAutoCleanUpPeriods()[1]. The summary then uses
				// the same -1 rule as buildMyLibrary.
				if (i == 0) {
					days = -1;
				} else {
					days = autoCleanUpPeriods.getAutoCleanUpPeriods()[i-1];
				}

				GApp.sInstance.getUserSettings().setAutoCleanUp(days);
				view.setSummary(days == -1 ? getString(R.string.cleanup_never) : getString(R.string.cleanup_after, days));
			}
		});
		dialog.show();
	}

	private void showTipsDialog() {
		// The flag is shared by both buttons, so only the first click of either one is acted on. A
		// repeated tap or a second button press while the dialog is closing does nothing.
		final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
		new AlertDialog.Builder(this)
			.setCancelable(true)
			.setTitle(getString(R.string.pref_tips))
			.setMessage(getString(R.string.dlg_show_tips))
			.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The isFinishing check skips the work once the activity is going away.
						// Only "yes" resets the tips, and "no" just closes the dialog.
						if (!isFinishing() && !flag.value) {
							flag.value = true;
							dialog.cancel();
							GApp.sInstance.getUserSettings().resetTips();
						}
					}
		        })
			.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!isFinishing() && !flag.value) {
							flag.value = true;
							dialog.cancel();
						}
					}
				})
			.show();
	}
}
