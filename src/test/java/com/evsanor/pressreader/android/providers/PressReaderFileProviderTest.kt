package com.evsanor.pressreader.android.providers

import androidx.core.content.FileProvider
import app.access.StorageUtils
import app.di4.AppContainer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A file the app shares (the avatar photo in its cache's temp folder) gets a content Uri under the app's authority, and
 *  the manifest's provider serves that file to whoever gets the Uri; folders outside the shared paths get none. */
@RunWith(RobolectricTestRunner::class)
class PressReaderFileProviderTest {
    /** FileProvider caches each authority's roots statically; each Robolectric test has other folders. */
    @Before @After
    fun clearRoots() = FileProvider::class.java.getDeclaredField("sCache").run {
        isAccessible = true
        (get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun sharedFileIsServedThroughContentUri() {
        val context = AppContainer.instance().appContext
        // the manifest's provider, attached as the system attaches it
        Robolectric.setupContentProvider(PressReaderFileProvider::class.java)
        val authority = AppContainer.instance().appSettings.providerAuthority
        val photo = File.createTempFile("avatar", ".jpg", StorageUtils.getSubdirectory("temp")).apply { writeText("jpeg") }
        val uri = FileProvider.getUriForFile(context, authority, photo)
        assertEquals("com.evsanor.pressreader.android.fileprovider", uri.authority)
        assertEquals("image/jpeg", context.contentResolver.getType(uri))
        // left open: Robolectric's descriptor close needs java.io opened to it
        assertEquals("jpeg", context.contentResolver.openInputStream(uri)!!.reader().readText())
        assertThrows(IllegalArgumentException::class.java) {
            FileProvider.getUriForFile(context, authority, context.getDatabasePath("pressreader.db"))
        }
    }
}
