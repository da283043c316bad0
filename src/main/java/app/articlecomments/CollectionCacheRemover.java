package app.articlecomments;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.di4.AppContainer;

import io.reactivex.functions.Action;
import votes.VoteOwner;

import app.api.VotesApi;

public final class CollectionCacheRemover implements Action {
    public final VoteOwner owner;
    public final Collection collection;

    public CollectionCacheRemover(VoteOwner voteOwner, Collection collection) {
        this.owner = voteOwner;
        this.collection = collection;
    }

    @Override
    public final void run() {
        // The core cache is cleared before the delete. position must be non-null, or unboxing it
        // throws a NullPointerException.
        AppContainer.instance().getPressReaderCore().clearCache();
        VotesApi.delete(this.owner, this.collection.position.longValue());
    }
}
