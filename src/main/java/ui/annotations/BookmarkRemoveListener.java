/*
 * Handles a swipe on a bookmark row. It passes the swiped bookmark to onRemove, then swaps the
 * adapter's list for a copy without that position and notifies the adapter. Finally it shows the
 * empty text in place of the list once no bookmarks remain.
 */
package ui.annotations;

import android.view.View;

import com.evsanor.pressreader.android.publications.books.view.BookBookmarksView;

import app.sync.BookSingleBookmark;

import app.sync.BookBookmarks;

import app.books.adapters.BookmarkAdapter;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import collections.CollectionUtils2;

import app.paging2.SwipeToDeleteCallback.OnSwipeListener;

public final class BookmarkRemoveListener implements OnSwipeListener {
    public final Function1<BookSingleBookmark, Unit> onRemove;
    public final BookBookmarks dataSource;
    public final BookmarkAdapter adapter;
    public final BookBookmarksView view;

    public BookmarkRemoveListener(Function1<BookSingleBookmark, Unit> function1, BookBookmarks bookBookmarks,
                                  BookmarkAdapter bookmarkAdapter, BookBookmarksView bookBookmarksView) {
        this.onRemove = function1;
        this.dataSource = bookBookmarks;
        this.adapter = bookmarkAdapter;
        this.view = bookBookmarksView;
    }

    @Override
    public final void onItemSwiped(int position) {
        Function1<BookSingleBookmark, Unit> onRemove = this.onRemove;
        // The item is read from the list the position indexes (the adapter's, which earlier swipes shortened), before
        // that list changes.
        Object item = this.adapter.bookmarks.get(position);
        ((Function1) onRemove).invoke(item);
        BookmarkAdapter adapter = this.adapter;
        // A copy is edited and then assigned; e.g. swiping position 1 of [a, b, c] gives [a, c],
        // and the removal is reported at 1.
        ArrayList<BookSingleBookmark> mutable = CollectionUtils2.toMutableList(adapter.bookmarks);
        mutable.remove(position);
        this.adapter.bookmarks = mutable;
        // This must follow the assignment so the adapter already reports the shorter list when the
        // RecyclerView animates the single removed row.
        this.adapter.notifyItemRemoved(position);
        // An empty list shows the empty text and hides the list; otherwise the reverse, so each
        // swipe leaves one of the two visible.
        if (mutable.isEmpty()) {
            this.view.emptyTextView.setVisibility(View.VISIBLE);
            this.view.recyclerView.setVisibility(View.GONE);
        } else {
            this.view.emptyTextView.setVisibility(View.GONE);
            this.view.recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
