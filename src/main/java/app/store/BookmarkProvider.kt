package app.store

import android.content.ComponentName
import android.content.Context
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import javax.inject.Provider
import mediabrowser.MediaBrowserHolder

/** Provides the listen player's connection to the radio media service; each call connects anew. */
class BookmarkProvider(private val context: Context) : Provider<MediaBrowserHolder> {
    override fun get(): MediaBrowserHolder =
        MediaBrowserHolder(context, ComponentName(context, RadioService::class.java))
}
