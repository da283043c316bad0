/*
 * Action that refreshes an issue's page sets. When the library item has an article store, page
 * sets are reloaded there. Otherwise the group's items are replaced with the given set.
 */
package app.remote;

import java.util.Set;

import app.pagesets.IssueGroup;
import app.library.MyLibraryItem;
import app.reader2.IssueLayout;

public final class SetSyncRunnable implements io.reactivex.functions.Action {
   public final MyLibraryItem item;
   public final IssueGroup holder;
   public final Set values;

   public SetSyncRunnable(MyLibraryItem myLibraryItem, IssueGroup issueGroup, Set set) {
      this.item = myLibraryItem;
      this.holder = issueGroup;
      this.values = set;
   }

   @Override
   public final void run() {
      MyLibraryItem item = this.item;
      if (item != null) {
         IssueLayout articleStore = item.articleStore;
         if (articleStore != null) {
            articleStore.loadPageSets(null);
            // Returning here leaves the group and the values untouched.
            return;
         }
      }

      IssueGroup issueGroup = this.holder;
      Set values = this.values;
      Set items = issueGroup.items;
      // Clearing and then adding changes the existing set in place, so anything holding the same
      // set sees the new items.
      items.clear();
      items.addAll(values);
   }
}
