/*
 * Feed source listing stories similar to one article, fetched twenty at a time from the articles
 * similars endpoint and mapped to hub entries; it also builds the section title from the article's
 * similar count.
 */
package app.homefeed;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.hc.R;

import java.util.List;

import app.di4.AppContainer;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleMap;
import app.reader2.Article;
import app.remote.HomeFeedRequests;
import catalog.ActionMapper;
import hub.items.HubEntry;
import io.reactivex.schedulers.Schedulers;
public final class SimilarStoriesFeed extends BaseFeedSource implements Cloneable {
    public Article article;
    public int offset;

    public SimilarStoriesFeed(Service service) {
        super(service);
    }

    @Override
    public final Observable<List<HubEntry>> fetchItems() {
        Service service = this.service;
        int offset = this.offset;
        // article must be set before fetchItems runs; unlike buildTitle, there is no null check
        // here.
        String articleId = article.getId();
        Object requests = HomeFeedRequests.INSTANCE;
        String path = "articles/" + articleId + "/similars";
        ApiRequest request = new ApiRequest(service, path);
        request.addParam("limit", String.valueOf(20));
        // The offset is sent as is with a fixed limit of 20; for example, offset 40 gives limit=20
        // and offset=40.
        request.addParam("offset", String.valueOf(offset));
        Single single = request.send().subscribeOn(Schedulers.io());
        // Mapping also happens on the I/O thread, since no observeOn follows.
        ActionMapper mapper = new ActionMapper(3, this);
        return new SingleMap<>(single, mapper).toObservable();
    }

    @Override
    public final String getLanguageKey() {
        return "profile";
    }

    public final String buildTitle() {
        int i;
        Article article = this.article;
        if (article != null) {
            i = article.similarCount;
        } else {
            // With no article, the title shows a count of 0.
            i = 0;
        }
        return AppContainer.instance().getContext().getString(R.string.similar_stories, Integer.valueOf(i));
    }
}
