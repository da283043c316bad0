/*
 * Holds the per-book state that BookAssetServer reads: the opened zip, a random UUID session id
 * used as the URL prefix, a random port, and a decryptor. The decryptor is created only when a
 * publication is given.
 */
package localserver

import android.content.res.AssetManager
import app.archive.ContentDecryptor
import app.archive.EntryCompressionInfo
import app.books2.Publication2
import app.factories.DeviceInfo
import app.random.PortRandom
import coroutine.intrinsics.ContentKeyHolder
import java.io.File
import java.util.UUID
import java.util.zip.ZipFile

class BookServerHost(
    val assets: AssetManager?,
    publication: Publication2?,
    file: File,
    val flags: EntryCompressionInfo?,
    deviceInfo: DeviceInfo?,
) {
    /**
     * If stop is called before this is assigned, it throws UninitializedPropertyAccessException.
     */
    lateinit var server: BookAssetServer
    val zipFile: ZipFile = ZipFile(file)
    val sessionId: String = UUID.randomUUID().toString()
    val port: Int = PortRandom.generator.nextInt(49152, 65534)
    /**
     * When a publication is present, deviceInfo must be non-null, or deviceInfo!! throws.
     */
    val decryptor = publication?.let { ContentDecryptor(it, deviceInfo!!, ContentKeyHolder()) }

    fun stop() {
        server.stop()
    }
}
