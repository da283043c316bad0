/*
 * Runs one of two blocking jobs, chosen by type, through a Callable. Type 0 writes a config
 * container to a private file and returns null, and an IOException from that write reaches the
 * caller. Any other type resets a book's local files and download state and returns Unit.
 */
package app.newspaper.tasks

import android.content.Context
import book.BookOpener
import app.books2.Book
import app.storage.LibraryStorage
import com.google.firebase.remoteconfig.internal.ConfigContainer
import java.io.IOException
import java.util.concurrent.Callable

class CallableTask(private val type: Int, private val target: Any, private val argument: Any) : Callable<Any?> {

    @Throws(IOException::class)
    override fun call(): Any? {
        when (type) {
            0 -> {
                // Writes the config container as UTF-8 text to the storage file.
                val configCache = target as ConfigCache
                val container = argument as ConfigContainer
                val storage = configCache.storage
                // Locking on storage keeps concurrent writes to the same file from mixing;
                // MODE_PRIVATE replaces the file's earlier contents.
                synchronized(storage) {
                    val stream = storage.context.openFileOutput(storage.fileName, Context.MODE_PRIVATE)
                    try {
                        stream.write(container.a.toString().toByteArray(Charsets.UTF_8))
                    } finally {
                        stream.close()
                    }
                }
                return null
            }
            else -> {
                val book = argument as Book
                val libraryBook = BookOpener.findLibraryBook(book)
                // A book with no library entry is left alone and still yields Unit.
                if (libraryBook != null) {
                    libraryBook.deleteInvalidFiles()
                    libraryBook.deleteCacheDir()
                    libraryBook.deleteFiles()
                    libraryBook.downloadState.set(0)
                    val id = libraryBook.id
                    LibraryStorage.updateFlags(libraryBook.downloadState.get(), id)
                    LibraryStorage.save(libraryBook)
                }
                return Unit
            }
        }
    }
}
