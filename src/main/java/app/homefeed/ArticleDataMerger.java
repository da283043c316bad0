/*
 * Fills in missing article data on feed items from a loaded "Articles" response, then writes the
 * items to the feed cache for the given page and returns them. The response must be an object
 * whose "Articles" member exists; when it is an array with at least one article, the articles are
 * indexed by id and matched to the items.
 */
package app.homefeed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

public final class ArticleDataMerger implements io.reactivex.functions.Function
{

    public final JsonArray items;
    public final HomeFeedRepository feed;
    public final int page;

    public ArticleDataMerger(HomeFeedRepository feedSource, JsonArray jsonarray, int i)
    {
        feed = feedSource;
        items = jsonarray;
        page = i;
    }

    @Override
    public final Object apply(Object obj)
    {
        JsonElement response = (JsonElement)obj;
        HomeFeedRepository feedSource = feed;
        JsonElement articles = response.getAsJsonObject().get("Articles");
        boolean isArray = articles.isJsonArray();
        JsonArray items = this.items;
        if(isArray)
        {
            JsonArray articleArray = articles.getAsJsonArray();
            if(articleArray.size() > 0)
            {
                // Articles are indexed by their "Id" string; if two share an id, the later one
                // wins.
                HashMap map = new HashMap<>(articleArray.size());
                for(JsonElement article : articleArray)
                {
                    map.put(article.getAsJsonObject().get("Id").getAsString(), article);
                }
                // fill in the missing data of article items (type 1) from the loaded articles
                for(JsonElement item : items)
                {
                    JsonObject itemObject = item.getAsJsonObject();
                    String id = itemObject.get("id").getAsString();
                    int type = itemObject.get("type").getAsInt();
                    JsonElement data = itemObject.get("data");
                    // Only type 1 items with absent or JSON-null data are filled, and only when an
                    // article with the same id was loaded, so data already present is never
                    // replaced.
                    if(type == 1 && (data == null || data.isJsonNull()) && map.containsKey(id))
                        itemObject.add("data", (JsonElement)map.get(id));
                }
            }
        }
        // Caching runs even when nothing was loaded or filled. With HomeFeedRepository, cache type
        // 0 writes homefeed_cache, and page 1 appends after the cached items.
        feedSource.notifyUpdate(items, page, 0);
        return items;
    }
}
