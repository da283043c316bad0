/*
 * Refreshes a library item view if it still shows the item with the given rowId. It reads the view
 * through the ViewHolder's weak reference, takes the wrapped MyLibraryItem, and calls
 * notifyChanged only when the rowId matches.
 */
package app.book;

import app.library.MyLibraryItem;
import app.library2.LibraryItemHolder;

public final class RefreshLibraryItemRunnable implements Runnable {
  public final DownloadSessionManager.ConnectionCallbacks.ViewHolder viewHolder;
  public final long rowId;

  public RefreshLibraryItemRunnable(DownloadSessionManager.ConnectionCallbacks.ViewHolder viewHolder, long rowId) {
    this.viewHolder = viewHolder;
    this.rowId = rowId;
  }

  @Override
  public final void run() {
    LibraryItemHolder libraryItemHolder = this.viewHolder.viewRef.get();
    ItemWrapper myLibraryGroupItem;
    if (libraryItemHolder != null) {
      myLibraryGroupItem = libraryItemHolder.getMyLibraryGroupItem();
    } else {
      myLibraryGroupItem = null;
    }
    // A collected view, a missing wrapper or item, or a different rowId each make this run a
    // no-op.
    if (myLibraryGroupItem != null) {
      MyLibraryItem item = myLibraryGroupItem.item;
      if (item != null && item.rowId == rowId) {
        libraryItemHolder.notifyChanged();
      }
    }
  }
}
