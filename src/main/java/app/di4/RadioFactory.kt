/*
 * Serves two bindings by type tag through one provider slot: tag 0 wraps a MirovikManager in
 * MirovikSettings, and any other tag builds a MediaBrowserHolder for the radio playback service.
 */
package app.di4

import android.content.ComponentName
import android.content.Context
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import mediabrowser.MediaBrowserHolder
import app.preferences.MirovikSettings
import app.dralalia.MirovikManager

class RadioFactory(
    val module: Any,
    val contextProvider: javax.inject.Provider<*>,
    val type: Int
) : dagger.internal.Factory<Any> {

    override fun get(): Any {
        return when (type) {
            0 -> {
                // In type 0 the provider must yield a MirovikManager; in other types it yields a
                // Context.
                val mirovikController = contextProvider.get() as MirovikManager
                MirovikSettings(mirovikController)
            }
            else -> {
                val context = contextProvider.get() as Context
                // ComponentName(context, class) takes the package name from the context, so the
                // holder targets the RadioService in this app's own package.
                MediaBrowserHolder(context, ComponentName(context, RadioService::class.java))
            }
        }
    }
}
