/*
 * Feed of one category's items, paged by offset. fetchItems replays items that are already held
 * but not yet counted; otherwise it requests the next page from the category feed endpoint, scoped
 * to the section's locale when one is set. The response passes through a DispatchingAction and
 * then an ActionMapper2. addItems and loadedCount together decide whether the held list grows or
 * only the counter catches up. translateItems adds a SectionListMapper step after the base
 * translation.
 */
package app.homefeed;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;

import app.billing.tasks.ServiceHolder;
import app.di4.AppContainer;
import app.remote.HomeFeedRequests;
import catalog.ActionMapper2;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.NetRequest;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import app.auth.DispatchingAction;
import events.EventRegistry;
import hub.items.HubEntry;
import article.vote.PageSizer;
import strings.PathBuilder;

import java.util.List;
import java.util.Locale;

public final class CategoryFeedSource extends BaseFeedSource
{
    public final Integer interestId;
    public final String locale;
    public final String localeName;
    public final int pageSize;
    public final String categoryId;
    /**
     * Number of held items already counted. fetchItems sends it as the request offset and compares
     * it with items.size() to choose between replaying held items and making a request.
     */
    public int loadedCount;
    public PageSizer pageSizer;
    public HomeFeedSection section;
    /** Article2 data cached for this feed's articles (BackgroundTask links it into new entries); this version caches none, so find answers null. */
    public final CachedArticles cachedSet = new CachedArticles();

    public static final class CachedArticles {
        public app.reader2.Article2 find(app.reader2.Article article) {
            return null;
        }
    }

    public CategoryFeedSource(Service service, HomeFeedSection homeFeedSection, String categoryId, int pageSize)
    {
            super(service);
            String title = homeFeedSection.title;
            AppContainer.instance();
            // Registration as a sticky listener happens here, before the final fields below are
            // assigned.
            EventRegistry.instance.registerSticky(this);
            this.categoryId = categoryId;
            locale = homeFeedSection.locale;
            if(locale != null)
            {
                // A locale like "en-CA" gives the country name of its second part, "Canada" under
                // an English default locale. A locale without "-" leaves localeName null.
                String parts[] = locale.split("-");
                if(parts.length > 1)
                {
                    // Only the first two parts are used, so "zh-Hant-TW" passes "zh" as the
                    // language and "Hant" as the country.
                    localeName = (new Locale(parts[0], parts[1])).getDisplayCountry();
                } else
                {
                    localeName = null;
                }
            } else
            {
                localeName = null;
            }
            // The section's tag id.
            interestId = homeFeedSection.tagId;
            section = homeFeedSection;
            this.pageSize = pageSize;
    }

    @Override
    public final String getLanguageKey()
    {
        return "categories";
    }

    @Override
    public final void addItems(List<HubEntry> list)
    {
        // New entries go to the base list only when every held item is counted. Otherwise the
        // passed list is dropped and loadedCount catches up; for example, 20 held with loadedCount
        // 0 sets loadedCount to 20 and adds nothing.
        if(loadedCount >= items.size())
        {
            super.addItems(list);
            return;
        } else
        {
            loadedCount = items.size();
            return;
        }
    }

    @Override
    public final Observable<List<HubEntry>> fetchItems()
    {
        Single source;
        // Held items not yet counted are emitted again instead of making a request; for example,
        // 20 held with loadedCount 0 emits those 20.
        if(loadedCount < items.size())
        {
            source = Single.just(items);
        } else
        {
            int offset = loadedCount;
            Object cacheLock = HomeFeedRequests.cacheLock;
            String localeName = locale;
            boolean empty = TextUtils.isEmpty(localeName);
            // Without a locale the path is v1/categories/<id>/feed/items. With a locale,
            // /locales/<locale> is inserted before /feed/items; the local named localeName holds
            // locale, not the country name.
            String s = empty ? "v1/categories/" + categoryId + "/feed/items"
                    : PathBuilder.join("v1/categories/", categoryId, "/locales/", localeName, "/feed/items");
            NetRequest request = new NetRequest(ServiceHolder.getService(), s);
            // limit is the page size and offset is the count already loaded, so pages follow on
            // from each other: pageSize 20 with loadedCount 40 asks for items 40 to 59.
            request.addParam("limit", String.valueOf(pageSize));
            request.addParam("offset", String.valueOf(offset));
            request.addParam("articleFields", Integer.toString(3439));
            // The response is handled on the computation scheduler.
            Single response = request.send().observeOn(Schedulers.computation());
            DispatchingAction action = new DispatchingAction(2, this);
            source = new SingleFlatMap<>(response, action);
        }
        ActionMapper2 mapper = new ActionMapper2(1, this);
        // Both branches end in the same ActionMapper2 step.
        return new SingleFlatMap<>(source, mapper).toObservable();
    }

    @Override
    public final Observable<List<HubEntry>> translateItems(List<HubEntry> list)
    {
        // SectionListMapper receives both the original list and the translated one.
        return super.translateItems(list).flatMap(new SectionListMapper(this, list));
    }
}
