package storage

import java.io.File

/**
 * A place the app can keep its downloads: the directory used, the volume root it lies on and the
 * label shown. Two items are equal when they use the same directory.
 */
class StoragePathItem(val directory: File, val root: File, val label: String) {
    var isDefault = false

    override fun equals(other: Any?): Boolean = other is StoragePathItem && other.directory == directory

    override fun hashCode(): Int = directory.hashCode()
}
