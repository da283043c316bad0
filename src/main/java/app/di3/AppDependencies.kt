/*
 * Holds a context, a navigator and a preferences instance together as one value.
 */
package app.di3

import android.content.Context
import app.nav.AppNavigator
import app.preferences.AppPreferences

class AppDependencies(
    val context: Context,
    val store: AppNavigator,
    val settingsRepository: AppPreferences,
)
