/*
 * Collection loader for a single article. The feed carries only the list, the selection is
 * compared with the article's tagIds, and a refresh is always reported as needed.
 */
package app.collections;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.articlecomments.CollectionsRepository;
import app.features.PurchaseTask;
import app.account3.TaskRunnable;
import app.feed2.FeedModel;
import app.reader2.Article;
import app.remote.CollectionRequests;

public final class OnlineCollectionLoader extends CollectionLoader {
    public Article collectionStore;

    @Override
    public final FeedModel buildFeed(List<Collection> list) {
        return new FeedModel(list, null, null, null, false);
    }

    @Override
    public final boolean isSelectionUnchanged(HashSet hashSet) {
        // Unchanged when tagIds and the given set have equal size and tagIds contains every given
        // id.
        Article article = this.collectionStore;
        Set collectKeys = hashSet;
        HashSet hashSet2 = article.tagIds;
        if (hashSet2.size() == collectKeys.size() && hashSet2.containsAll(collectKeys)) {
            return true;
        }
        return false;
    }

    @Override
    public final io.reactivex.Completable loadFor(HashSet hashSet) {
        Article article = this.collectionStore;
        // An empty selection goes through fetchArticleCollections by the article title and then
        // TaskRunnable. Otherwise getArticleCollections is called with the chosen set and then
        // PurchaseTask; each follow-up runs only after a successful completion.
        if (hashSet.isEmpty()) {
            return CollectionRequests.fetchArticleCollections(this.service, article.getTitle()).doOnComplete(new TaskRunnable(2, this));
        }
        return CollectionsRepository.Companion.getArticleCollections(this.service, article, hashSet).doOnComplete(new PurchaseTask(this));
    }

    @Override
    public final boolean needsRefresh() {
        return true;
    }
}
