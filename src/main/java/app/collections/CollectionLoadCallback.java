/*
 * Action run after a collection load completes, posting UI events through SubjectHolder based on
 * the loader's page set as it stands when run.
 */
package app.collections;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.functions.Action;
import app.events.ClearSelection;
import app.events.Event;
import app.events.GroupChanged;
import app.events.SelectionChanged;

import app.pagesets.IssueGroup;

import app.rx.SubjectHolder;

public final class CollectionLoadCallback implements Action {
    public final LocalCollectionLoader loader;
    public final Set selectedIds;
    public final Set ids;

    public CollectionLoadCallback(LocalCollectionLoader localCollectionLoader, HashSet set, HashSet set2) {
        this.loader = localCollectionLoader;
        this.selectedIds = set;
        this.ids = set2;
    }

    @Override
    public final void run() {
        LocalCollectionLoader localCollectionLoader = this.loader;
        IssueGroup issueGroup = localCollectionLoader.pageSet;
        Set set = this.selectedIds;
        // A null or empty selection announces the group itself. Otherwise the selection is cleared
        // if the group no longer matches the loader's selectedIds, or reported with the collected
        // ids if it does; with no group, none of these fire.
        if (set == null || set.isEmpty()) {
            SubjectHolder.INSTANCE.post(new GroupChanged(issueGroup));
        } else if (issueGroup != null && !issueGroup.matchesPages(localCollectionLoader.selectedIds)) {
            SubjectHolder.INSTANCE.post(new ClearSelection());
        } else if (issueGroup != null) {
            SubjectHolder.INSTANCE.post(new SelectionChanged(issueGroup, this.ids));
        }
        // A plain Event is posted in every case, after any of the above.
        SubjectHolder.INSTANCE.post(new Event());
    }
}
