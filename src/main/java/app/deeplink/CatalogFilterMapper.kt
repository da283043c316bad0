/*
 * Turns a catalog navigation-path JSON array into a deep-link Uri by adding filter query
 * parameters to a shared Uri.Builder. Each array element is read in order: a Publication element
 * ends the scan with an order link, while other elements add language, country or region, category
 * or type parameters picked by their root name.
 */
package app.deeplink

import android.net.Uri
import com.google.gson.JsonElement

/**
 * The builder is changed in place and already holds the caller's parameters, so calling this twice
 * on one builder appends every parameter twice.
 */
class CatalogFilterMapper(private val builder: Uri.Builder) : (JsonElement) -> Uri {
    override fun invoke(json: JsonElement): Uri {
        if (json.isJsonArray) {
            for (next in json.asJsonArray) {
                val jo = next.asJsonObject
                // The first Publication element sets the path and returns at once, and filters
                // added by earlier elements stay on the link: [Languages en, Publication cid X]
                // gives order?language=en&cid=X.
                if ("Publication" == jo["itemType"].asString) { // real publication
                    builder.path("order")
                    builder.appendQueryParameter("cid", jo.getAsJsonObject("item")["cid"].asString)
                    return builder.build()
                } else {
                    // Elements whose root name matches none of the cases add nothing.
                    when (jo.getAsJsonObject("root")["name"].asString) {
                        "Languages" -> builder.appendQueryParameter("language", jo.getAsJsonObject("item")["iso"].asString)
                        "Countries" -> {
                            val countryIso = jo.getAsJsonObject("item")["iso"]
                            if (countryIso.isJsonNull) { // some countries have no iso code; for those the region name is used
                                builder.appendQueryParameter("region", jo.getAsJsonObject("item")["name"].asString)
                            } else {
                                builder.appendQueryParameter("country", countryIso.asString)
                            }
                        }
                        "BaseContentCatalog" -> builder.appendQueryParameter("category", jo.getAsJsonObject("item")["name"].asString)
                        "PublicationTypes" -> if ("Newspapers" == jo.getAsJsonObject("item")["name"].asString) {
                            builder.appendQueryParameter("type", "Newspapers")
                        } else {
                            // Every publication type name other than Newspapers maps to Magazines.
                            builder.appendQueryParameter("type", "Magazines")
                        }
                    }
                }
            }
        }
        // A non-array response, or one with no Publication element, keeps whatever path the caller
        // set, such as publications from DeepLinkResolver.
        return builder.build()
    }
}
