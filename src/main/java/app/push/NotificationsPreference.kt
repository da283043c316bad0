package app.push

import android.content.Context
import app.di4.AppContainer

/**
 * Remembers whether the user was already sent to the system notification settings, so the hub
 * asks for it once. Kept in the app's "push" preferences.
 */
object NotificationsPreference {

    private const val PREFS = "push"
    private const val KEY_ASKED_SETTINGS = "already_asked_notification_settings"

    private val preferences
        get() = AppContainer.instance().context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    var alreadyAskedNotificationSettings: Boolean
        get() = preferences.getBoolean(KEY_ASKED_SETTINGS, false)
        set(value) {
            preferences.edit().putBoolean(KEY_ASKED_SETTINGS, value).apply()
        }
}
