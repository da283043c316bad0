/*
 * Home feed source that pages with next and previous tokens and keeps a file cache. loadPage picks
 * the path: offline, it replays the cached feed through HomeFeedPageMapper; online with an empty
 * list and a saved last token, it requests a refresh from that token and hands the result to
 * HomeFeedRefresh; otherwise, it requests a page of 20 remotely. fetchItems pages with nextToken
 * and loadStories with previousToken. notifyUpdate, called by pipeline steps, merges new arrays
 * into one of two cache files.
 */
package app.homefeed;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.operators.observable.ObservableOnErrorReturn;
import io.reactivex.internal.operators.mixed.SingleFlatMapObservable;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.schedulers.Schedulers;

import app.access.NetworkUtils;
import app.billing.tasks.ServiceHolder;
import app.di4.AppContainer;
import app.remote.HomeFeedRequests;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileHandler;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import events.EventRegistry;
import utils.FileUtils;
import hub.items.HubEntry;
import logging.Logger;
import article.vote.PageSizer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public final class HomeFeedRepository extends AbstractFeed
{


    public String sectionName;
    /**
     * Makes isLoaded true whatever the network state; resetLoaded clears it.
     */
    public boolean cacheLoaded;
    /**
     * Set by HomeFeedItemsLoader when cached items are read; resetLoaded does not clear it.
     */
    public boolean fromCache;
    public PageSizer cacheStore;
    /**
     * Token for direction 1 paging; null after resetLoaded.
     */
    public String nextToken;
    /**
     * Token for direction -1 paging; null after resetLoaded.
     */
    public String previousToken;
    public HomeFeedSection topSection;
    public HomeFeedSection mostReadSection;
    public HomeFeedSection latestSection;
    /** Related stories kept with the feed (cached in related_stories_cache); a refresh from an empty cache clears them. */
    public final java.util.ArrayList<app.reader2.Article> relatedStories = new java.util.ArrayList<>();

    public HomeFeedRepository(String s)
    {
        super(ServiceHolder.getService());
        sectionName = s;
        AppContainer.instance();
        EventRegistry.instance.register(this);
    }


    /**
     * Merges jsonarray with the contents of a cache file and writes the result back. cacheType 0
     * uses homefeed_cache and any other value uses related_stories_cache. Direction i equal to 1
     * puts the new items after the cached ones; any other value puts them first. For example, with
     * cached [a, b] and new [c], i = 1 gives [a, b, c] and i = -1 gives [c, a, b].
     */
    public static void writeCache(JsonArray jsonarray, int i, int cacheType)
        throws IOException
    {
        String s;
        if(cacheType == 0)
            s = "homefeed_cache";
        else
            s = "related_stories_cache";

        FileInputStream stream;
        try
        {
            // Failing to open the file is logged and treated as an empty cache, so the new items
            // are written on their own.
            stream = AppContainer.instance().appContext.openFileInput(s);
        }
        catch(Exception exception)
        {
            Logger.log(exception);
            stream = null;
        }

        JsonArray merged = new JsonArray();

        if(stream != null)
        {
            StringBuilder stringbuilder = FileUtils.readFully(stream);
            // The existing content must parse as a JSON array.
            JsonArray cached = (new JsonParser()).parse(stringbuilder.toString()).getAsJsonArray();
            // direction 1 appends the new items after the cached ones, otherwise they go first
            if(i == 1)
                cached.addAll(jsonarray);
            else
            {
                merged = new JsonArray();
                merged.addAll(jsonarray);
            }
            merged.addAll(cached);
        } else
        {
            merged.addAll(jsonarray);
        }

        // Mode 0 is MODE_PRIVATE, which overwrites the file, so the whole merged array is written
        // each time.
        FileOutputStream out = AppContainer.instance().appContext.openFileOutput(s, 0);
        out.write(merged.toString().getBytes());
        out.close();
    }

    @Override
    public final Observable<List<HubEntry>> fetchItems()
    {
        return loadPage(nextToken, 1, false);
    }

    @Override
    public final HashMap<String, String> getExtraParams()
    {
        HomeFeedParams params = new HomeFeedParams();
        // Supplies a single extra parameter, comment=LatestByAll.
        params.put("comment", "LatestByAll");
        return params;
    }

    @Override
    public final String getLanguageKey()
    {
        return "topnews";
    }

    @Override
    public final boolean isLoaded()
    {
        // && binds tighter than ||, so this is true when offline and the last items came from the
        // cache, or whenever cacheLoaded is set.
        return !NetworkUtils.checkNetworkState() && fromCache || cacheLoaded;
    }

    @Override
    public final Observable<List<HubEntry>> translateItems(List<HubEntry> list)
    {
        return super.translateItems(list).flatMap(new FeedBatchLoader(this, list));
    }

    @Override
    public final void notifyUpdate(JsonArray jsonarray, int i, int j)
    {
        try
        {
            // IO failures are logged and swallowed, so steps that cache still pass their data on.
            writeCache(jsonarray, i, j);
        }
        catch(IOException ioexception)
        {
            Logger.log(ioexception);
        }
    }

    @Override
    public final void resetLoaded()
    {
        cacheLoaded = false;
        previousToken = null;
        nextToken = null;
        mostReadSection = null;
        topSection = null;
        latestSection = null;
    }

    @Override
    public final Observable<List<HubEntry>> loadStories()
    {
        return loadPage(previousToken, -1, false);
    }

    /**
     * s is the paging token and i the direction; flag is passed through to the request.
     */
    public final Observable loadPage(String s, int i, boolean flag)
    {
        // Offline, the token is ignored and the cached feed is read by CacheLoader, then handled
        // on the computation scheduler.
        if(!NetworkUtils.checkNetworkState())
        {
            CacheLoader cacheLoader = new CacheLoader();
            Single cached = new SingleFromCallable<>(cacheLoader).observeOn(Schedulers.computation());
            HomeFeedPageMapper pageMapper = new HomeFeedPageMapper(this, i);
            return new SingleFlatMapObservable<>(cached, pageMapper);
        }
        // Online with no held items, a token saved under last_home_feed_token lets the refresh
        // start from there, requesting with count 0 instead of 20.
        if(items.isEmpty())
        {
            String s1 = AppContainer.instance().getServiceRegistry().getPreferences().getString("last_home_feed_token", null);
            if(s1 != null)
            {
                Single request = HomeFeedRequests.getHomeFeedItems(i, 0, s1, sectionName, flag).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
                ProfileHandler errorHandler = new ProfileHandler(2);
                // Request errors become a fallback value from ProfileHandler instead of ending the
                // stream.
                SingleOnErrorReturn withFallback = new SingleOnErrorReturn<>(request, errorHandler, null);
                // HomeFeedRefresh receives both the saved token and the paging token s.
                HomeFeedRefresh refresh = new HomeFeedRefresh(this, i, flag, s1, s);
                return new SingleFlatMapObservable<>(withFallback, refresh);
            }
        }
        // Without a saved token, or when items are already held, the normal page request is used.
        return loadPageRemote(s, i, flag);
    }

    public final ObservableOnErrorReturn loadPageRemote(String s, int i, boolean flag)
    {
        // The page size is fixed at 20. The request runs on the io scheduler and its result is
        // handled on the computation scheduler.
        Single request = HomeFeedRequests.getHomeFeedItems(i, 20, s, sectionName, flag).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
        FeedPageParser pageParser = new FeedPageParser(this, i);
        SingleFlatMapObservable pages = new SingleFlatMapObservable<>(request, pageParser);
        FeedErrorHandler errorHandler = new FeedErrorHandler(this, i);
        // Errors become a value from FeedErrorHandler, so the observable does not end with an
        // error.
        return new ObservableOnErrorReturn<>(pages, errorHandler);
    }


}
