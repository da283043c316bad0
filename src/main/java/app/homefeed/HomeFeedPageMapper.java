/*
 * Turns a home feed response into an observable of parsed entries. The "items" array is read
 * lazily through HomeFeedItemsLoader and parsed by FeedItemParser for the given page; the result
 * is then passed, together with the response's "relatedStories" array, to a ResultMapper.
 */
package app.homefeed;

import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;

import app.cleanup.ResultMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import app.hub.parser.HubEntryParser;

public final class HomeFeedPageMapper implements io.reactivex.functions.Function
{
    public final int page;
    public final HomeFeedRepository feed;

    public HomeFeedPageMapper(HomeFeedRepository feedSource, int i)
    {
        feed = feedSource;
        page = i;
    }

    @Override
    public final Object apply(Object obj)
    {
        JsonElement element = (JsonElement)obj;
        HomeFeedRepository feedSource = feed;
        HomeFeedItemsLoader itemsLoader = new HomeFeedItemsLoader(feedSource, element);
        SingleFromCallable itemsSingle = new SingleFromCallable<>(itemsLoader);
        // This member is read eagerly when apply runs, while "items" is read only on subscription.
        // The response must carry a relatedStories array.
        JsonArray relatedStories = element.getAsJsonObject().get("relatedStories").getAsJsonArray();
        HubEntryParser converter = HubEntryParser.INSTANCE;
        FeedItemParser parser = new FeedItemParser(feedSource, page, converter);
        SingleMap parsed = new SingleMap<>(itemsSingle, parser);
        ResultMapper resultMapper = new ResultMapper(1, relatedStories);
        return new SingleMap<>(parsed, resultMapper).toObservable();
    }

}
