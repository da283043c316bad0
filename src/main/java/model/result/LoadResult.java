/*
 * Pairs a library item with an isCached flag; both fields are final and set only by the
 * constructor.
 */
package model.result;

import app.library.MyLibraryItem;

public final class LoadResult {
    public final MyLibraryItem data;
    public final boolean isCached;

    public LoadResult(MyLibraryItem data, boolean isCached) {
        this.data = data;
        this.isCached = isCached;
    }
}
