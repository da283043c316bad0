package mynewspapers

import app.catalog8.CacheSize
import app.catalog8.PublicationListMapper
import app.catalog8.PublicationRepository
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/** Maps a mynewspapers/GetMyNewspapers response to the cids of the user's titles. */
object MyNewspapersCids : Function<JsonElement, List<String>> {
    override fun apply(element: JsonElement): List<String> =
        PublicationListMapper(PublicationRepository(CacheSize(100))).invoke(element).map { it.cid }
}
