/*
 * Forwards category clicks from a category adapter to the publications filter view's current
 * listener as a publication selection, with the category and filter unchanged.
 */
package com.evsanor.pressreader.android.publications.view;

import app.publications5.CategoryAdapter;

import catalog.Category;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

public final class PublicationsFilterForwarder implements CategoryAdapter.OnCategoryClickListener {
    public final PublicationsFilterView filterView;

    public PublicationsFilterForwarder(PublicationsFilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onCategoryClick(Category category, NewspaperFilter filter) {
        // Looked up on every click, so a listener set after construction is used; with no listener
        // the click is dropped.
        PublicationsFilterView.FilterListener listener = filterView.getListener();
        if (listener != null) {
            listener.onPublicationSelected(category, filter);
        }
    }
}
