package app.archive

/**
 * What a publication's META-INF/encryption.xml says about its encrypted entries: for each entry
 * path, whether the entry was deflated before it was encrypted (true) or stored as is (false).
 * Entries that are not listed are not encrypted.
 */
class EntryCompressionInfo {
    val deflated: MutableMap<String?, Boolean> = HashMap()
}
