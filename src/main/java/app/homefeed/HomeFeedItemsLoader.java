/*
 * Marks the feed as served from cache and returns the "items" array of a home feed response
 * object.
 */
package app.homefeed;

import com.google.gson.JsonElement;

import java.util.concurrent.Callable;

public final class HomeFeedItemsLoader implements Callable
{
    public final JsonElement response;
    public final HomeFeedRepository feed;

    public HomeFeedItemsLoader(HomeFeedRepository feedSource, JsonElement jsonobject)
    {
        feed = feedSource;
        response = jsonobject;
    }

    @Override
    public final Object call()
    {
        // The flag is set before the array is read, so it stays set even if that read fails.
        feed.fromCache = true;
        return response.getAsJsonObject().get("items").getAsJsonArray();
    }
}
