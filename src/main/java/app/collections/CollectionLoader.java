/*
 * Base for loading the collections available to a target and building the feed from them. toSingle
 * takes the cached JSON if present or fetches it through the repository, then maps it to a sorted
 * Collection list. Subclasses decide how a selection is saved, compared with the current one, and
 * whether a refresh is needed.
 */
package app.collections;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.articlecomments.CollectionsRepository;
import app.feed2.FeedModel;

import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;
public abstract class CollectionLoader {
    public Set<String> collectionIds;
    public JsonElement cachedJson;
    public CollectionsRepository fetcher;
    public Service service;

    /**
     * Orders by count ascending. Equal counts put hidden collections before non-hidden ones, then
     * compare names ignoring case. Example: counts 1 and 3 give -1, and of two count-2 entries the
     * hidden one comes first.
     */
    public static final class CollectionOrderComparator implements Comparator {
        @Override
        public final int compare(Object obj, Object obj2) {
            Collection collection = (Collection) obj;
            Collection collection2 = (Collection) obj2;
            int i = collection.count;
            int i2 = collection2.count;
            if (i == i2) {
                if (collection.hidden == collection2.hidden) {
                    return collection.name.compareToIgnoreCase(collection2.name);
                }
                if (!collection.hidden) {
                    return 1;
                }
                return -1;
            } else if (i >= i2) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    public abstract FeedModel buildFeed(List<Collection> list);

    public abstract boolean isSelectionUnchanged(HashSet hashSet);

    public abstract io.reactivex.Completable loadFor(HashSet hashSet);

    public abstract boolean needsRefresh();

    /**
     * The flag reaches JsonToCollectionMapper as includeAll.
     */
    public final SingleMap toSingle(boolean z) {
        Single source;
        JsonElement jsonElement = this.cachedJson;
        if (jsonElement != null) {
            source = Single.just(jsonElement);
        } else {
            source = this.fetcher.loadCollections(this.service);
        }
        return new SingleMap<>(source, new JsonToCollectionMapper(this, z));
    }
}
