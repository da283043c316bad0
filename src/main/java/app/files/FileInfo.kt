package app.files

import java.io.File

/**
 * What MyLibraryItem.isValidFile remembers of a file that opened as a zip: its length, last
 * modification time and absolute path, taken when the entry is made.
 */
class FileInfo(file: File) {
    @JvmField val length: Long = file.length()
    @JvmField val lastModified: Long = file.lastModified()
    @JvmField val path: String = file.absolutePath
}
