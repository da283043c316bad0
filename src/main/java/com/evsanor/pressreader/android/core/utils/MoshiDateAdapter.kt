/*
 * Converts Dates for Moshi. Reading takes a JSON string and parses it with DateUtils.parseDate;
 * any exception, including one from a token that is not a string, yields null. Writing emits
 * Date.toString() for a non-null date.
 */
package com.evsanor.pressreader.android.core.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import dates.DateUtils
import java.util.Date

class MoshiDateAdapter : JsonAdapter<Date>() {
    @FromJson
    override fun fromJson(reader: JsonReader): Date? {
        var date: Date? = null
        try {
            var stringToProcess = reader.nextString()
            date = DateUtils.parseDate(stringToProcess)
        } catch (e: Exception) {
        }
        return date
    }

    @ToJson
    override fun toJson(writer: JsonWriter, date: Date?) {
        date?.run {
            writer.value(this.toString())
        }
    }

}
