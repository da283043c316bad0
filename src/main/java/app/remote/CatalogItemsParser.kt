/*
 * Turns a JSON array of catalog items into NorviRenDto objects, reading cid, optional w and h, and
 * an optional d date; a null or non-array input gives an empty list.
 */
package app.remote

import app.norviren.NorviRenDto
import com.google.gson.JsonElement
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Locale

object CatalogItemsParser : (JsonElement?) -> Any {

    override fun invoke(element: JsonElement?): List<NorviRenDto> {
        val readItems = mutableListOf<NorviRenDto>()

        if (element?.isJsonArray == true) {
            val format = SimpleDateFormat("yyyyMMdd", Locale.US)
            val array = element.asJsonArray
            array?.forEach {
                val jObject = it.asJsonObject
                try {
                    val cid = jObject.getAsJsonPrimitive("cid").asString
                    val width = if (!jObject["w"].isJsonNull) jObject.getAsJsonPrimitive("w").asInt else null
                    val height = if (!jObject["h"].isJsonNull) jObject.getAsJsonPrimitive("h").asInt else null
                    // Dashes are removed before parsing, so both yyyy-MM-dd and yyyyMMdd text
                    // parse with the single yyyyMMdd pattern.
                    val date = if (!jObject["d"].isJsonNull) format.parse(jObject.getAsJsonPrimitive("d").asString.replace("-","")!!) else null
                    readItems.add(NorviRenDto(cid!!, date, width, height))
                } catch (e: Throwable) {
                    val logger = Logger.instance
                    logger.tag("CatalogService")
                    logger.error(e)
                }
            }
        }
        
        return readItems
    }
}
