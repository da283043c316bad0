/*
 * Picks a first start panel for users who have no saved start choice, then hands off to the
 * activity's pending deep link handling.
 */
package com.evsanor.pressreader.android

import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer

class StartupPanelCallback(private val activity: MainActivity): () -> Unit {
    override fun invoke() {
        val settings = AppContainer.instance().settings
        // A user_start_activity entry already in the preferences means a start choice exists, and
        // it is left alone.
        if (!settings.mPrefs.contains("user_start_activity")) {
            val remoteConfig = AppContainer.instance().remoteConfigManager()
            // The string resource default_app_panel_newuser is parsed as an Int and passed with
            // the key of the same name.
            val activityNumber = remoteConfig.getIntSetting(
                    activity.getString(R.string.default_app_panel_newuser).toInt()
                    , "default_app_panel_newuser")
            // Any value other than 0, 1 or 2 sets nothing here.
            when(activityNumber){
                0 -> settings.setUserStartActivity("Newsfeed", false)
                1 -> settings.setUserStartActivity("MyLibrary", false)
                2 -> settings.setUserStartActivity("LocalStore", false)
            }
        }
        activity.handlePendingDeepLink()
    }
}
