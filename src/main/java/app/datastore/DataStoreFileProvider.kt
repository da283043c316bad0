/*
 * On each call, builds a File under the application's files directory whose name joins a fixed
 * prefix, the source's name and a suffix.
 */
package app.datastore

import android.content.Context
import java.io.File

class DataStoreFileProvider(
    private val appContext: Context,
    private val nameSource: DataStoreNameSource
) : () -> File {

    override fun invoke(): File {
        val name = ".preferences_pb${nameSource.name}"
        return File(appContext.applicationContext.filesDir, "$name" + "datastore/")
    }
}
