package app.util

import java.io.Closeable
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Writing and closing zip archives. */
object ZipUtils {

    /** Writes everything [input] holds as the entry [name] of [zip]; the caller closes [input]. */
    @JvmStatic
    fun addEntry(zip: ZipOutputStream, name: String, input: InputStream) {
        zip.putNextEntry(ZipEntry(name))
        input.copyTo(zip)
        zip.closeEntry()
    }

    /** Closes [zip] (a ZipFile or a stream), ignoring a null one and any error in closing. */
    @JvmStatic
    fun close(zip: Closeable?) {
        try {
            zip?.close()
        } catch (e: Exception) {
            logging.Logger.w(e)
        }
    }
}
