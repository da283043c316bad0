/*
 * Parses a JSON search reply into hub entries and writes paging state back onto the owning view
 * model. A continuation token, when present, becomes the owner's iterator. The query text followed
 * by any returned query tokens replaces the owner's tokens. Each item is parsed on its own, so one
 * bad item does not lose the rest.
 */
package app.catalog5

import hub.items.HubEntry
import app.hub.parser.HubEntryParser
import com.google.gson.JsonArray
import com.google.gson.JsonElement

class SearchResponseParser(private val owner: SearchViewModel) :
    (JsonElement) -> List<HubEntry> {
    override fun invoke(payload: JsonElement): List<HubEntry> {

        val reply = payload.asJsonObject;
        var owner = owner;
        val newEntries = ArrayList<HubEntry>();

        var SC = 0;
        if (reply.has("continuationToken")) {
            // The token is read as an int; when the key is absent, the iterator keeps whatever
            // value it had.
            SC = reply.get("continuationToken").asInt;
            owner.iterator = SC;
        }


        val queryTokens: ArrayList<String> =
            arrayListOf(owner.searchArticleParams.query.text.orEmpty());
        if (reply.has("queryTokens")) {
            val rt_tokens = reply.get("queryTokens");
            if ((rt_tokens != null) && rt_tokens.isJsonArray) {
                val vcas: JsonArray = rt_tokens.asJsonArray;
                val resultAtomic = vcas.map { bElement: JsonElement -> bElement.asString }

                queryTokens.addAll(resultAtomic);
            }

        }
        owner.tokens = queryTokens;
        if (reply.has("items")) {
            val items = reply.get("items");
            // A missing, non-array or empty items value yields an empty list.
            if (items.isJsonArray && items.asJsonArray.size() > 0) {

                items.asJsonArray.forEach() {
                    // An item that throws is logged and skipped, and an item that parseEntry
                    // returns as null is skipped too.
                    try {
                        val bookEntry = HubEntryParser.parseEntry(it.asJsonObject, true);
                        bookEntry?.let { newEntries.add(it) }
                    } catch (e: Throwable) {
                        logging.Logger.tag("SearchRepository");
                        logging.Logger.w(e);
                    }
                }
            }
        }
        return newEntries;
    }

}
