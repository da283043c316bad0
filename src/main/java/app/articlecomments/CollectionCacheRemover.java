/*
 * Action that clears the core reading cache and then deletes the offline action whose id is the
 * collection's position.
 */
package app.articlecomments;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.di4.AppContainer;

import io.reactivex.functions.Action;

import com.evsanor.pressreader.android.core.Service;
import offline.OfflineActions;

public final class CollectionCacheRemover implements Action {
    public final Service owner;
    public final Collection collection;

    public CollectionCacheRemover(Service voteOwner, Collection collection) {
        this.owner = voteOwner;
        this.collection = collection;
    }

    @Override
    public final void run() {
        AppContainer.instance().getPressReaderCore().clearCache();
        // position must be non-null here, because longValue unboxes it.
        OfflineActions.delete(this.owner, this.collection.position.longValue());
    }
}
