/*
 * Gson adapter that reads and writes Date fields as JSON strings using one SimpleDateFormat, built
 * from the given pattern in the device's default locale. That single format instance is shared by
 * every read and write on the adapter.
 */
package com.evsanor.pressreader.android.core.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import logging.Logger

class GsonCustomDateAdapter(pattern: String) : TypeAdapter<Any?>() {
    @JvmField
    val format: SimpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())

    /**
     * Unparsable text, a non-string token or a null reader is logged or skipped, and the field
     * becomes null.
     */
    override fun read(reader: JsonReader?): Any? {
        var value: Date? = null
        try {
            val text = reader?.nextString()
            if (text != null) {
                // SimpleDateFormat is not thread-safe
                synchronized(format) {
                    value = format.parse(text)
                }
            }
        } catch (throwable: Exception) {
            Logger.e(throwable)
        }
        return value
    }

    override fun write(writer: JsonWriter?, o: Any?) {
        // A null date writes nothing to the writer.
        val date = o as Date?
        if (date != null)  writer?.value(format.format(date))
    }
}
