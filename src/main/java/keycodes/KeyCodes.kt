package keycodes

import logging.Logger
import java.io.File
import java.util.Properties

/**
 * Key-code mapping for hardware page keys, read from a properties file (name=code per line) that
 * the opener hands to the reader.
 */
object KeyCodes {
    private val codes = HashMap<String, Int>()

    @JvmStatic
    fun load(file: File) {
        if (!file.exists()) return
        try {
            val properties = Properties()
            file.inputStream().use { properties.load(it) }
            synchronized(codes) {
                codes.clear()
                for (name in properties.stringPropertyNames()) {
                    properties.getProperty(name).trim().toIntOrNull()?.let { codes[name] = it }
                }
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    @JvmStatic
    fun get(name: String): Int? = synchronized(codes) { codes[name] }
}
