/*
 * Decides how many grid spans each suggestion row takes. Rows whose adapter view type equals the
 * Title ordinal take 2 spans, and every other row takes 1.
 */
package app.publications4;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.publications5.SearchSuggestionsAdapter;

import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;

public final class SearchSuggestionsSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final SearchSuggestionsView suggestionsView;

    public SearchSuggestionsSpanLookup(SearchSuggestionsView suggestionsView) {
        this.suggestionsView = suggestionsView;
    }

    @Override
    public int getSpanSize(int i) {
        RecyclerView.Adapter<?> adapter = suggestionsView.getItemsRecycler().getAdapter();
        // Title rows span both columns
        if (adapter != null && adapter.getItemViewType(i) == SearchSuggestionsAdapter.SuggestionViewType.Title.ordinal()) {
            // Span size 2 assumes the grid's span count is at least 2.
            return 2;
        }
        return 1;
    }
}
