/*
 * Deletes every item in the list that the catalog's copyItems returns, calling delete on each in
 * turn, and only after all deletions asks the catalog to remove its stale reports.
 */
package app.library;

import app.access.TaskExecutor;

import java.util.ArrayList;

public final class ArticleRefreshTask extends TaskExecutor.TaskRunnable {
    public final MyLibraryCatalog manager;

    public ArticleRefreshTask(MyLibraryCatalog manager2) {
        this.manager = manager2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MyLibraryCatalog manager2 = this.manager;
        for (MyLibraryItem item : (ArrayList<MyLibraryItem>) manager2.copyItems()) {
            item.delete();
        }
        MyLibraryCatalog.removeStaleReports(manager2);
    }
}
