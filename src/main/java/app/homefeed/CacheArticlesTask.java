/*
 * Writes a page of articles to the feed cache through notifyUpdate with cache type 0, then returns
 * the same array.
 */
package app.homefeed;

import com.google.gson.JsonArray;

import java.util.concurrent.Callable;

public final class CacheArticlesTask implements Callable
{
    public final JsonArray articles;
    public final int page;
    public final HomeFeedRepository feed;

    public CacheArticlesTask(HomeFeedRepository feedSource, JsonArray jsonarray, int i)
    {
        feed = feedSource;
        articles = jsonarray;
        page = i;
    }

    @Override
    public final Object call()
    {
        HomeFeedRepository feedSource = feed;
        JsonArray jsonarray = articles;
        // With HomeFeedRepository, page 1 appends after the cached items and any other page puts
        // them first; IO errors are logged there rather than thrown.
        feedSource.notifyUpdate(jsonarray, page, 0);
        return jsonarray;
    }
}
