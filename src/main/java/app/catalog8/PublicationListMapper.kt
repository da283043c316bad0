/*
 * Maps a JSON array into Publication2 entries. Each object needs "Title" and "CID", and "Slug" is
 * optional. Non-arrays, incomplete objects and values that fail to convert are dropped, so the
 * result is never null.
 */
package app.catalog8

import app.model3.Publication2
import com.google.gson.JsonElement
import logging.Logger

class PublicationListMapper(private val publicationRepository: PublicationRepository): (JsonElement) -> List<Publication2> {

    override fun invoke(element: JsonElement): List<Publication2> {
        if (!element.isJsonArray) return emptyList()
        return element.asJsonArray?.let { jArray ->
            PublicationRepository.mapArray(jArray) { obj ->
                val name = obj["Title"]
                val cid = obj["CID"]
                val slug = obj["Slug"]
                if (name != null && cid != null) {
                    try {
                        // Id and date are null and the flag is false, because this JSON carries
                        // only title, CID and slug.
                        Publication2(null, name.asString, cid.asString, slug?.asString, null, false)
                    } catch (e: Exception) {
                        // A conversion failure, such as a JSON null, drops only this entry.
                        Logger.logError(e)
                        null
                    }
                } else null
            }
        } ?: run {
            emptyList<Publication2>()
        }
    }
}
