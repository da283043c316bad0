/*
 * Shows one catalog issue in the Sources section, with its title and, when known, its issue date
 * formatted by the formatter SearchAdapter shares across all sources of one pass; clicks go to a
 * ClickHandler given this row and the issue.
 */
package app.search.ui;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.search.SearchSourcesViewHolder;

import java.text.SimpleDateFormat;

import app.ui.listeners2.ClickHandler;

public final class SourceItem extends SearchAdapter.SearchItem {

    public final SearchAdapter owner;
    public final SimpleDateFormat dateFormat;

    public SourceItem(SearchAdapter adapter, Object value, SearchAdapter.ItemType type, SimpleDateFormat format) {
        adapter.super(value, type);
        owner = adapter;
        dateFormat = format;
    }

    @Override
    public final View bindView(View convertView) {
        SearchSourcesViewHolder view = (SearchSourcesViewHolder) convertView;
        if (view == null) {
            view = new SearchSourcesViewHolder(owner.searchView.getContext(), null);
        }

        // data comes from searchResults.data.sources, so it must be a CatalogIssue.
        CatalogIssue item = (CatalogIssue) data;
        view.getTxtTitle().setText(item.title);
        view.setOnClickListener(new ClickHandler(3, this, item));
        // Both branches set the visibility, so a recycled row never keeps an earlier issue's date;
        // a null issueDate hides the line with GONE, which frees its space.
        if (item.issueDate != null) {
            view.getTxtDescription().setText(dateFormat.format(item.issueDate));
            view.getTxtDescription().setVisibility(View.VISIBLE);
        } else {
            view.getTxtDescription().setVisibility(View.GONE);
        }
        return view;
    }
}
