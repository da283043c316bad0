/*
 * Chooses where the home feed comes from, given a cached value. The JsonNull singleton means
 * nothing usable is cached, so the repository is reset and the first page is fetched remotely;
 * anything else restores the saved token and reads the cache files on the I/O scheduler.
 */
package app.homefeed;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import app.di4.AppContainer;
import io.reactivex.internal.operators.mixed.SingleFlatMapObservable;
import io.reactivex.internal.operators.observable.ObservableOnErrorNext;
import io.reactivex.internal.operators.single.SingleFromCallable;
import functional.ValueMapper;
import text.BidiTextHelper;
import io.reactivex.schedulers.Schedulers;
public final class HomeFeedRefresh implements io.reactivex.functions.Function {
    public final HomeFeedRepository repository;
    public final int direction;
    public final boolean forceRefresh;
    public final String token;
    public final String pageToken;

    public HomeFeedRefresh(HomeFeedRepository homeFeedRepository, int i, boolean z, String str, String str2) {
        this.repository = homeFeedRepository;
        this.direction = i;
        this.forceRefresh = z;
        this.token = str;
        this.pageToken = str2;
    }

    @Override
    public final Object apply(Object obj) {
        JsonElement jsonElement = (JsonElement) obj;
        HomeFeedRepository homefeedrepository = this.repository;
        int direction = this.direction;
        boolean forceRefresh = this.forceRefresh;
        // The value is compared by identity, so only the JsonNull singleton takes this path.
        if (jsonElement == JsonNull.INSTANCE) {
            // No cached feed: drop the cache files and the saved token, then load from the server
            AppContainer.instance().getContext().deleteFile("homefeed_cache");
            AppContainer.instance().getContext().deleteFile("related_stories_cache");
            // The token becomes an empty string here, while FeedErrorFallback stores null.
            BidiTextHelper.putString(AppContainer.instance().getServiceRegistry().getPrefs(), "last_home_feed_token", "");
            homefeedrepository.items.clear();
            homefeedrepository.relatedStories.clear();
            return homefeedrepository.loadPageRemote("", direction, forceRefresh);
        }
        // cacheLoaded is set before the cache is read, so it stays true even if reading fails.
        homefeedrepository.nextToken = this.token;
        homefeedrepository.cacheLoaded = true;
        // Any error in the cache chain, such as a missing or unparsable file from CacheLoader,
        // switches to FeedErrorFallback, which reloads from pageToken.
        return new ObservableOnErrorNext<>(new SingleFlatMapObservable<>(new SingleFromCallable<>(new CacheLoader()).subscribeOn(Schedulers.io()), new HomeFeedPageMapper(homefeedrepository, direction)), new FeedErrorFallback(homefeedrepository, direction, this.pageToken, forceRefresh), false);
    }
}
