/*
 * Handles one feed page response: it updates the repository's paging tokens from "meta", then
 * builds an observable of display entries. When items are present, type 1 items lacking data get
 * their articles requested on the I/O scheduler and merged in; otherwise the page goes straight to
 * CacheArticlesTask. Either way, FeedItemParser then turns the JSON into entries. An empty page
 * yields only an optional section end marker and a loading placeholder.
 */
package app.homefeed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.di4.AppContainer;
import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;
import functional.ValueMapper;
import text.BidiTextHelper;
import hub.items.LoadingHubItem;
import hub.items.SectionHolder;
import app.hub.parser.HubEntryParser;
import io.reactivex.schedulers.Schedulers;
public final class FeedPageParser implements io.reactivex.functions.Function {
    public final HomeFeedRepository repository;
    public final int direction;

    public FeedPageParser(HomeFeedRepository homeFeedRepository, int i) {
        this.repository = homeFeedRepository;
        this.direction = i;
    }

    @Override
    public final Object apply(Object obj) {
        JsonElement jsonElement = (JsonElement) obj;
        HomeFeedRepository homefeedrepository = this.repository;
        homefeedrepository.sectionName = null;
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        JsonObject asJsonObject2 = asJsonObject.getAsJsonObject("meta");
        String previousToken = homefeedrepository.previousToken;
        int i = this.direction;
        // previousToken is taken from the first page seen and refreshed on every backward (-1)
        // page; a null or missing firstToken leaves it as it was.
        if ((previousToken == null || i == -1) && asJsonObject2.has("firstToken") && !asJsonObject2.get("firstToken").isJsonNull()) {
            homefeedrepository.previousToken = asJsonObject2.get("firstToken").getAsString();
        }
        // nextToken is likewise set once, then refreshed on each forward page, and also saved in
        // preferences under last_home_feed_token.
        if ((homefeedrepository.nextToken == null || i == 1) && asJsonObject2.has("lastToken") && !asJsonObject2.get("lastToken").isJsonNull()) {
            homefeedrepository.nextToken = asJsonObject2.get("lastToken").getAsString();
            BidiTextHelper.putString(AppContainer.instance().getServiceRegistry().getPrefs(), "last_home_feed_token", homefeedrepository.nextToken);
        }
        JsonArray asJsonArray = asJsonObject.getAsJsonArray("items");
        Observable a;
        if (asJsonArray.size() > 0) {
            // Collect ids of articles whose data still has to be loaded
            HashSet hashSet = new HashSet<>();
            Iterator<JsonElement> it = asJsonArray.iterator();
            while (it.hasNext()) {
                JsonElement entry = it.next();
                JsonObject asJsonObject3 = entry.getAsJsonObject();
                String asString = asJsonObject3.get("id").getAsString();
                // Only the lower-case id, type and data keys are read here; repeated ids collapse
                // into one request entry.
                if (asJsonObject3.get("type").getAsInt() == 1 && (asJsonObject3.get("data") == null || asJsonObject3.get("data").isJsonNull())) {
                    hashSet.add(asString);
                }
            }
            SingleSource cachedProfileSingle;
            // With nothing to fetch, no network request is made.
            if (hashSet.size() == 0) {
                cachedProfileSingle = new SingleFromCallable<>(new CacheArticlesTask(homefeedrepository, asJsonArray, i));
            } else {
                cachedProfileSingle = new SingleMap<>(homefeedrepository.requestArticles(hashSet, homefeedrepository.getExtraParams()).subscribeOn(Schedulers.io()), new ArticleDataMerger(homefeedrepository, asJsonArray, i));
            }
            HubEntryParser factory = HubEntryParser.INSTANCE;
            a = new SingleMap<>(cachedProfileSingle, new FeedItemParser(homefeedrepository, i, factory)).toObservable();
        } else {
            // Only a forward empty page marks the cache as loaded.
            if (i == 1) {
                homefeedrepository.cacheLoaded = true;
            }
            List arrayList = new ArrayList<>();
            HomeFeedSection homeFeedSection = homefeedrepository.latestSection;
            if (homeFeedSection != null) {
                int type = homeFeedSection.type;
                // Types 7, 6, 4 and 0 get an end marker, matching the checks in FeedItemParser, so
                // the last open section is closed before the placeholder.
                if (type == 7 || type == 6 || type == 4 || type == 0) {
                    arrayList.add(new SectionHolder(homeFeedSection));
                }
            }
            arrayList.add(new LoadingHubItem());
            a = Observable.just(arrayList);
        }
        return a;
    }
}
