/*
 * Callable that rewrites one collection's entry in the cached collections data through
 * CollectionsRepository.modifyCachedCollection. It hands that call a NameVisibilityUpdater built
 * from the new name and visibility flag, and returns whatever the call returns.
 */
package app.articlecomments;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

public final class CollectionSaveTask implements Callable {
    public final CollectionsRepository repository;
    public final Collection collection;
    public final String name;
    public final boolean isPublic;

    public CollectionSaveTask(CollectionsRepository collectionsRepository, Collection collection, String str, boolean z) {
        this.repository = collectionsRepository;
        this.collection = collection;
        this.name = str;
        this.isPublic = z;
    }

    @Override
    public final Object call() throws FileNotFoundException {
        return CollectionsRepository.modifyCachedCollection(this.collection, new NameVisibilityUpdater(this.name, this.isPublic));
    }
}
