/*
 * Reads a JSON object nested as Years, then month keys, then day keys, and flattens it into one
 * list of calendar items, one per day entry. The year, month and day come from the object keys,
 * while each day object may carry "Dis", "P" and "V" values. A null element gives an empty
 * response. A day that fails to parse is logged and dropped, and the other days are still
 * collected.
 */
package com.lanvinix.pressreader.android.data.api.serialization

import app.issue.IssueCalendarItemDto
import app.issue.IssueCalendarResponseDto
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Calendar
import logging.Logger

object IssueCalendarDeserializer: JsonDeserializer<IssueCalendarResponseDto> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): IssueCalendarResponseDto {
        val jsonObject = json?.asJsonObject
            ?: return IssueCalendarResponseDto(listOf())

        val list = mutableListOf<IssueCalendarItemDto>()

        val yearsJson = jsonObject.getAsJsonObject("Years")
        yearsJson.keySet().forEach { yearKey ->
            val monthsJson = yearsJson.getAsJsonObject(yearKey)
            monthsJson.keySet().forEach { monthKey ->
                val daysJson = monthsJson.getAsJsonObject(monthKey)
                // The try sits inside the day loop, so a non-numeric day key or a malformed day
                // value drops only that day. Errors at the year or month level are not caught
                // here.
                daysJson.keySet().forEach { dayKey ->
                    try {
                        val dayJson = daysJson.getAsJsonObject(dayKey)

                        // A missing field falls back to 0 for the two flags and to an empty string
                        // for the version.
                        val disabled = if (dayJson.has("Dis")) dayJson["Dis"].asInt else 0
                        val paid = if (dayJson.has("P")) dayJson["P"].asInt else 0
                        val version = if (dayJson.has("V")) dayJson["V"].asString else ""

                        val year = yearKey.toInt()
                        val month = monthKey.toInt()
                        val day = dayKey.toInt()
                        // The three-argument set changes only year, month and day. The hour,
                        // minute and second stay at the current time in the default time zone, so
                        // each resulting date carries the time of day at which parsing ran.
                        val calendar = Calendar.getInstance()
                        // Calendar months are zero-based
                        calendar.set(year, month - 1, day)

                        list.add(
                            IssueCalendarItemDto(
                                disabled = disabled,
                                paid = paid,
                                version = version,
                                date = calendar.time
                            )
                        )
                    }
                    catch (ex: Exception) {
                        Logger.e(ex)
                    }
                }
            }
        }

        // Items follow the order in which the keys appear in the JSON objects, and the result is a
        // read-only copy of the working list.
        return IssueCalendarResponseDto(items = list.toList())
    }

}
