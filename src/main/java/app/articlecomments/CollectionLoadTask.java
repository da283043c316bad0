/*
 * Callable that stores a vote record as an offline action: with no collection id it inserts a new
 * entry, otherwise it updates the entry with that id.
 */
package app.articlecomments;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

import votes.VoteRecord;

import offline.OfflineActions;

public final class CollectionLoadTask implements Callable {
    public final Long collectionId;
    public final Service service;
    public final VoteRecord voteRecord;

    public CollectionLoadTask(Long l, Service service2, VoteRecord voteRecord2) {
        this.collectionId = l;
        this.service = service2;
        this.voteRecord = voteRecord2;
    }

    @Override
    public final Object call() {
        Long l = this.collectionId;
        Service service2 = this.service;
        VoteRecord voteRecord2 = this.voteRecord;
        // Only null marks a record that was never stored; any other value, including 0, is used as
        // an existing action id.
        if (l == null) {
            return OfflineActions.insert(service2, voteRecord2);
        }
        return OfflineActions.update(service2, voteRecord2, l.longValue());
    }
}
