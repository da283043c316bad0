/*
 * Pairs a context with a preferences instance, exposing the context as a plain Java field.
 */
package app.di3

import android.annotation.SuppressLint
import android.content.Context
import app.preferences.AppPreferences

class ContextSettings(
    @SuppressLint("StaticFieldLeak")
    @JvmField
    val context: Context,
    val settingsRepository: AppPreferences
)
