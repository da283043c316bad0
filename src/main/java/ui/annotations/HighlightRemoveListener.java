/*
 * Handles a swipe on a highlight row. It passes the highlight at that position in
 * dataSource.getHighlights() to onRemove, then swaps the adapter's items for a copy without that
 * position and notifies the adapter. It then shows the empty text in place of the list once no
 * highlights remain.
 */
package ui.annotations;

import android.view.View;

import com.evsanor.pressreader.android.publications.books.view.BookHighlightsView;

import app.sync.BookSingleHighlight;

import app.sync.BookHighlights;

import app.books.adapters.HighlightsAdapter;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import collections.CollectionUtils2;

import app.paging2.SwipeToDeleteCallback.OnSwipeListener;

public final class HighlightRemoveListener implements OnSwipeListener {
    public final Function1<BookSingleHighlight, Unit> onRemove;
    public final BookHighlights dataSource;
    public final HighlightsAdapter adapter;
    public final BookHighlightsView view;

    public HighlightRemoveListener(Function1<BookSingleHighlight, Unit> function1, BookHighlights bookHighlights,
                                   HighlightsAdapter highlightsAdapter, BookHighlightsView bookHighlightsView) {
        this.onRemove = function1;
        this.dataSource = bookHighlights;
        this.adapter = highlightsAdapter;
        this.view = bookHighlightsView;
    }

    @Override
    public final void onItemSwiped(int position) {
        Function1<BookSingleHighlight, Unit> onRemove = this.onRemove;
        // The highlight is read from dataSource, while the row removed below is at the same
        // position in adapter.items, so position must index the same highlight in both.
        Object obj = this.dataSource.getHighlights().get(position);
        ((Function1) onRemove).invoke(obj);
        HighlightsAdapter adapter = this.adapter;
        // A copy is edited and then assigned; e.g. swiping position 0 of [x, y] gives [y], and the
        // removal is reported at 0.
        ArrayList list = CollectionUtils2.toMutableList(adapter.items);
        list.remove(position);
        adapter.items = list;
        // This follows the assignment so the adapter already reports the shorter list when the
        // RecyclerView animates the removal.
        adapter.notifyItemRemoved(position);
        BookHighlightsView bookHighlightsView = this.view;
        // An empty list shows the empty text and hides the list; otherwise the reverse.
        if (list.isEmpty()) {
            bookHighlightsView.emptyTextView.setVisibility(View.VISIBLE);
            bookHighlightsView.highlightsList.setVisibility(View.GONE);
        } else {
            bookHighlightsView.emptyTextView.setVisibility(View.GONE);
            bookHighlightsView.highlightsList.setVisibility(View.VISIBLE);
        }
    }
}
