/*
 * A local HTTP server that serves the files of one book held by a BookServerHost. A request path
 * must start with the host's session id. The remainder names a zip entry, which is looked up
 * directly or, for manifest.json, under META-INF. The entry is decrypted when the host's flags
 * list it. Otherwise the name is opened from the Android assets. Every response, including
 * not-found, carries a wildcard Access-Control-Allow-Origin header.
 */
package localserver

import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import logging.Logger
import java.io.ByteArrayInputStream
import java.io.InputStream

class BookAssetServer(val book: BookServerHost, port: Int) : NanoHTTPD(port) {

    override fun serve(session: IHTTPSession): Response {
        val uri = session.uri
        // This drops the leading slash. For example, "/abc/OPS/page.html" becomes
        // "abc/OPS/page.html".
        val fileName = uri.substring(1)
        // This is only a prefix check on the session id. A path without it is rejected before any
        // file access.
        if (!fileName.startsWith(book.sessionId)) {
            val ret = newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "Not Found")
            ret.addHeader("Access-Control-Allow-Origin", "*")
            return ret
        }
        // For example, "abc/OPS/page.html" becomes "OPS/page.html", which is the name used for
        // every lookup that follows.
        val encryptedFile = fileName.removePrefix(book.sessionId + "/")
        val alternativeFile = if (encryptedFile.startsWith("manifest.json")) "META-INF/$encryptedFile" else null
        try {
            // getEntry fails on a null name, which ends in the not-found response below
            val encryptedEntry = book.zipFile.getEntry(encryptedFile) ?: book.zipFile.getEntry(alternativeFile)
            if (encryptedEntry != null) {
                book.zipFile.getInputStream(encryptedEntry).use { stream ->
                    val flagMap = book.flags
                    // Only entries listed in deflated are decrypted; the flag value picks inflation
                    // mode and defaults to false.
                    val isFile = flagMap?.deflated?.containsKey(encryptedFile) ?: false
                    val isBinary = flagMap?.deflated?.get(encryptedFile) ?: false
                    val contentDecryptor = if (isFile) book.decryptor else null
                    // The whole entry is read into memory so its exact length is known for the
                    // fixed-length response.
                    val data = if (contentDecryptor != null) {
                        contentDecryptor.readContent(stream, isBinary)
                    } else {
                        stream.readBytes()
                    }
                    val response = newFixedLengthResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(encryptedFile), ByteArrayInputStream(data), data.size.toLong())
                    response.addHeader("Access-Control-Allow-Origin", "*")
                    return response
                }
            }
            // In the asset fallback, the first open only checks that the asset exists. If it
            // fails, the error is rethrown as IllegalArgumentException, which the outer catch
            // turns into a not-found response. A fresh stream is then opened and handed to the
            // chunked response, which streams it.
            var inputStream: InputStream? = null
            book.assets?.let {
                try {
                    inputStream = it.open(encryptedFile)
                } catch (e: Exception) {
                    Logger.debug(e)
                    throw IllegalArgumentException("Entry not found $encryptedFile")
                }
                inputStream?.close()
                inputStream = it.open(encryptedFile)
            }
            val response = newChunkedResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(encryptedFile), inputStream)
            response.addHeader("Access-Control-Allow-Origin", "*")
            return response
        } catch (e: Exception) {
            // The tag is set before logging, so this failure is logged under "Books".
            Logger.setTag("Books")
            Logger.debug(e)
        }
        // This is reached only when an exception was caught above.
        val ret = newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "Not Found")
        ret.addHeader("Access-Control-Allow-Origin", "*")
        return ret
    }
}
