package com.evsanor.pressreader.android.radio.v2.service

import analytics3.ReaderEventListener
import android.support.v4.media.MediaBrowserCompat.MediaItem
import androidx.media.MediaBrowserServiceCompat
import app.di4.AppContainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The radio media service starts a media session and offers the browse tree root "/"; a car's browse of a list is
 * reported as the trackers' car screen.
 */
@RunWith(RobolectricTestRunner::class)
class RadioServiceTest {
    private val screens = ArrayList<String>()
    private val recorder = object : ReaderEventListener {
        override fun onCarModeDownloaded() { screens.add("downloaded") }
    }

    @After
    fun removeRecorder() {
        AppContainer.instance().analyticsManager().trackers.remove(recorder)
    }

    @Test
    fun serviceOpensSessionAndRoot() {
        val service = Robolectric.buildService(RadioService::class.java).create().get()
        assertNotNull(service.sessionToken)
        assertEquals("/", service.onGetRoot("com.google.android.projection.gearhead", 1, null).rootId)
        AppContainer.instance().analyticsManager().trackers.add(recorder)
        // The browser's result object; the library keeps its constructor to itself.
        val result = MediaBrowserServiceCompat.Result::class.java.getDeclaredConstructor(Any::class.java)
            .apply { isAccessible = true }.newInstance("id_downloaded")
        @Suppress("UNCHECKED_CAST")
        service.onLoadChildren("id_downloaded", result as MediaBrowserServiceCompat.Result<List<MediaItem>>)
        assertEquals(listOf("downloaded"), screens)
    }
}
