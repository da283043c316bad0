/*
 * Fills missing article data into a page of feed items from an articles response, then reports the
 * updated items to the source and passes the same array on. As an RxJava mapping function, it runs
 * once for each emitted response.
 */
package app.homefeed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;

import functional.ValueMapper;

public final class ArticleDataJoiner implements io.reactivex.functions.Function {
    public final ArticleSource source;
    public final JsonArray items;

    public ArticleDataJoiner(ArticleSource articleSource, JsonArray jsonArray) {
        this.source = articleSource;
        this.items = jsonArray;
    }

    @Override
    public final Object apply(Object obj) {
        JsonElement jsonElement = (JsonElement) obj;
        ArticleSource articleSource = this.source;
        // If "Articles" is not an array, or is empty, the items go through untouched but
        // notifyUpdate still runs.
        JsonElement asJsonArray = jsonElement.getAsJsonObject().get("Articles");
        JsonArray items = this.items;
        if (asJsonArray.isJsonArray()) {
            JsonArray asJsonArray2 = asJsonArray.getAsJsonArray();
            if (asJsonArray2.size() > 0) {
                // Index the loaded articles by id, then attach them to feed items of type 1 that have no data yet
                HashMap hashMap = new HashMap<>(asJsonArray2.size());
                Iterator<JsonElement> it = asJsonArray2.iterator();
                while (it.hasNext()) {
                    JsonElement jsonElement2 = it.next();
                    JsonObject asJsonObject = jsonElement2.getAsJsonObject();
                    // A repeated Id keeps the last article seen, since put replaces the earlier
                    // entry.
                    hashMap.put(asJsonObject.get("Id").getAsString(), jsonElement2);
                }
                Iterator<JsonElement> it2 = items.iterator();
                while (it2.hasNext()) {
                    JsonObject asJsonObject2 = it2.next().getAsJsonObject();
                    // Feed items may use capitalised or lower-case keys; the capitalised key wins
                    // when both exist.
                    String asString = (asJsonObject2.has("Id") ? asJsonObject2.get("Id") : asJsonObject2.get("id")).getAsString();
                    if ((asJsonObject2.has("Type") ? asJsonObject2.get("Type") : asJsonObject2.get("type")).getAsInt() == 1 && ((!asJsonObject2.has("Data") || asJsonObject2.get("Data").isJsonNull()) && hashMap.containsKey(asString))) {
                        asJsonObject2.add("Data", (JsonElement) hashMap.get(asString));
                    }
                }
            }
        }
        articleSource.notifyUpdate(items, 1, 0);
        // Returns the caller's array itself, mutated in place, not a copy.
        return items;
    }
}
