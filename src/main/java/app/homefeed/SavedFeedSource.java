/*
 * Feed of saved articles held in an IssueLayout. Without a translation language, it loads the
 * layout's articles through NewspaperLoader. With one, it requests the translated text of the
 * article keys in batches of 40, zips the responses, and parses them with FeedResultMapper mode 1.
 * In both cases the result goes through ArticleListMapper, while translateItems leaves entries
 * untouched.
 */
package app.homefeed;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleZipIterable;
import io.reactivex.internal.operators.mixed.SingleFlatMapObservable;
import io.reactivex.internal.operators.single.SingleFromCallable;

import app.di4.AppContainer;
import app.reader2.IssueLayout;
import app.remote.ArticlesApi;
import com.evsanor.pressreader.android.core.Service;
import hub.items.HubEntry;
import loaders.NewspaperLoader;
import app.books3.ArticleListMapper;
import app.rx.RetryWithDelay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class SavedFeedSource extends ArticleSource
{

    public final IssueLayout articleStore;
    /**
     * Reported by isLoaded; resetLoaded clears it.
     */
    public boolean loaded;

    public SavedFeedSource(Service service, IssueLayout issuelayout)
    {
        super(service);
        articleStore = issuelayout;
    }

    @Override
    public final Observable<List<HubEntry>> fetchItems()
    {
        String language = translationLanguage;
        IssueLayout layout = articleStore;
        Single source;
        if(language != null)
        {
            ArrayList arraylist = new ArrayList<>();
            // request the translated articles in pages of 40
            for(int i = 0; i < layout.getArticleKeys().size(); i += 40)
            {
                // A set drops duplicate keys within a batch.
                HashSet hashset = new HashSet<>(layout.getArticleKeyPage(i));
                // The service is looked up by the issue's service name once per batch.
                Service service = AppContainer.instance().getPressReaderCore().findService(layout.getIssue().getServiceName());
                String s1 = translationLanguage;
                ArrayList cachedArticles = ArticlesApi.cachedArticles;
                HashMap hashmap = new HashMap<>();
                hashmap.put("language", s1);
                arraylist.add(ArticlesApi.fetchItems(service, hashset, "text", hashmap).retryWhen(new RetryWithDelay(3, 2000)));
            }

            FeedResultMapper resultMapper = new FeedResultMapper(this, 1);
            // The zip emits only after every batch has succeeded, and fails if any batch fails.
            // Results reach FeedResultMapper in batch order, so the parsed articles keep key order
            // across batches.
            source = new SingleZipIterable<>(arraylist, resultMapper);

        } else
        {

            NewspaperLoader loader = new NewspaperLoader(1, layout);
            source = new SingleFromCallable<>(loader);
        }


        ArticleListMapper listMapper = new ArticleListMapper(12, this);
        return new SingleFlatMapObservable<>(source, listMapper);
    }

    @Override
    public final String getLanguageKey()
    {
        return "";
    }

    @Override
    public final boolean isLoaded()
    {
        return loaded;
    }

    @Override
    public final Observable<List<HubEntry>> translateItems(List<HubEntry> list)
    {
        // Entries pass on untranslated here; fetchItems handles the language by requesting
        // translated text.
        return Observable.just(list);
    }

    @Override
    public final void resetLoaded()
    {
        loaded = false;
    }
}
