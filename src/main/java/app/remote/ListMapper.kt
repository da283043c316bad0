/*
 * Maps one RxJava value according to id: 0 reads the Key string from JSON, 1 builds a ProfileList,
 * 2 logs a Throwable and yields Unit, and 3 or higher turns a Throwable into an empty list.
 */
package app.remote

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import functional.ValueMapper
import profile.ProfileList
import json.JsonHelper
import logging.Logger

class ListMapper(private val id: Int) : io.reactivex.functions.Function<Any, Any> {
    override fun apply(it: Any): Any {
        return when (id) {
            0 -> (it as JsonElement).asJsonObject["Key"].asString
            1 -> {
                (it as JsonElement).run {
                    ProfileList().apply {
                        val jsonArray: JsonArray = JsonHelper.getArray("ownedPublications", this@run)
                        // A JSON null or an empty array gives an empty list; otherwise each
                        // element's string is copied in order into a list sized to the array
                        // length.
                        items = if (jsonArray.isJsonNull || jsonArray.size() == 0) ArrayList(0) else ArrayList<String>(
                            jsonArray.size()).apply {
                                for (i in 0 until jsonArray.size()) {
                                    add(jsonArray[i].asString)
                                }
                        }
                    }
                }
            }
            2 -> {
                Logger.instance.logError(it as Throwable)
                Unit
            }
            3 -> {
                (it as Throwable)
                emptyList<Any>()
            }
            else -> {
                (it as Throwable)
                ArrayList<Any>(0)
            }
        }
    }
}
