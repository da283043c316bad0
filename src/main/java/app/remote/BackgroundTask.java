/*
 * Callable whose id picks one of two background jobs, with receiver, first and second cast to
 * different types for each job. A nonzero id fills in missing Article2 data on the article entries
 * of a feed list from the feed source's cache, preloads their images and returns the second list.
 * Id 0 sends a gifted-access management request whose payload is a single XML element and returns
 * the handle.
 */
package app.remote;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import app.di4.AppContainer;
import app.homefeed.CategoryFeedSource;
import app.reader2.Article;
import app.reader2.Article2;
import app.reader2.TextEndListener;
import hub.items.ArticleItem;
import hub.items.HubEntry;

public final class BackgroundTask implements Callable {
    public final int id;
    public final Object receiver;
    public final Object first;
    public final Object second;

    public BackgroundTask(Object obj, Object obj2, Object obj3, int i) {
        this.id = i;
        this.receiver = obj;
        this.first = obj2;
        this.second = obj3;
    }

    @Override
    public final Object call() {
        // Any nonzero id selects the feed job; only 0 selects the gift request.
        int i = this.id;
        if (i != 0) {
            CategoryFeedSource categoryFeedSource = (CategoryFeedSource) this.receiver;
            List list = (List) this.first;
            List list2 = (List) this.second;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                HubEntry hubEntry = (HubEntry) it.next();
                if (hubEntry instanceof ArticleItem) {
                    Article article = ((ArticleItem) hubEntry).article;
                    // Entries that already hold an Article2 are left as they are; only those
                    // without one go to the cache lookup.
                    if (article.article2 == null) {
                        Article2 find = categoryFeedSource.cachedSet.find(article);
                        if (find != null) {
                            article.article2 = find;
                            // Glide's preload fetches the image into its cache without a display
                            // target, so a later load of the same URL can be served from the
                            // cache.
                            com.bumptech.glide.Glide.with(AppContainer.instance().appContext).load(find.getUrl()).preload();
                        }
                    }
                }
            }
            // The second list is returned as given; the first list is changed only through its
            // articles.
            return list2;
        }
        GiftAllocationApi.GiftAllocationHandle giftAllocationHandle = (GiftAllocationApi.GiftAllocationHandle) this.receiver;
        String str = (String) this.first;
        String str2 = (String) this.second;
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("manage-gifted-access", false);
        // str becomes the tag name and str2 the text, so "a" and "b" give the payload "<a>b</a>".
        String openTag = "<" + str + ">";
        String closeTag = "</" + str + ">";
        httpRequestHelper.extraPayload = openTag + str2 + closeTag;
        // The listener is attached before sending so that an error element in the response reaches
        // the handle while it is parsed.
        httpRequestHelper.responseElement.getChild("error").setEndTextElementListener(new TextEndListener(1, giftAllocationHandle));
        httpRequestHelper.sendRequestDefault(AppContainer.instance().getPressReaderCore().defaultService(), null);
        return giftAllocationHandle;
    }
}
