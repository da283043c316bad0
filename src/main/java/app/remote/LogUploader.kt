/*
 * Uploads a log file with the access token cached in FileUploader, or throws when no usable token
 * is held.
 */
package app.remote

import com.google.gson.JsonElement
import java.io.File

class LogUploader(private val owner : FileUploader, private val file : File) : Function1<JsonElement, Any?> {
    override fun invoke(accessToken : JsonElement): Any? {
        // A token counts as usable only when it is non-empty and its expiry is later than the
        // current time in seconds.
        if (FileUploader.lastLocation.length > 0 && FileUploader.lastTimestamp > System.currentTimeMillis() / 1000)
            return FileUploader.uploadFile(file, FileUploader.lastLocation)
        throw Exception("Cannot get access token to upload logs")
    }
}
