/*
 * Runs an OpenNewspaperPresenter order again, first adjusting the refresh flag when the issue is
 * already in the repository and cellular is available.
 */
package app.book;

import app.access.NetworkUtils;
import app.library.MyLibraryItem;

public final class ReloadRunnable implements Runnable {
  public final OpenNewspaperPresenter owner;
  public final boolean forceReload;

  public ReloadRunnable(OpenNewspaperPresenter owner, boolean forceReload) {
    this.owner = owner;
    this.forceReload = forceReload;
  }

  @Override
  public final void run() {
    boolean forceRefresh = this.owner.forceRefresh;
    if (NetworkUtils.isCellularAvailable()) {
      MyLibraryItem libraryItem = owner.repositoryProvider.get().findByPrefixAndDate(owner.cid, owner.issueDate);
      if (libraryItem != null) {
        // On cellular, a syncing item is activated and then cancelled and keeps the presenter's
        // forceRefresh. Any other existing item is activated and ordered with forceRefresh false.
        // Without cellular, or without an item, the presenter's value passes through unchanged.
        if (libraryItem.isSyncPending) {
          libraryItem.activate();
          libraryItem.cancel();
        } else {
          libraryItem.activate();
          forceRefresh = false;
        }
      }
    }
    owner.order(owner.activity, this.owner.orderCallback, this.forceReload, forceRefresh, this.owner.orderRequest.origin);
  }
}
