/*
 * Forwards category clicks from a category adapter to whatever listener the categories view holds
 * at that moment, passing the chosen category and filter unchanged.
 */
package com.evsanor.pressreader.android.publications.view;

import app.publications5.CategoryAdapter;

import catalog.Category;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

public final class CategoriesFilterForwarder implements CategoryAdapter.OnCategoryClickListener {
    public final CategoriesView categoriesView;

    public CategoriesFilterForwarder(CategoriesView categoriesView) {
        this.categoriesView = categoriesView;
    }

    @Override
    public void onCategoryClick(Category category, NewspaperFilter filter) {
        // The listener is read on each click rather than at construction, so a listener replaced
        // later on the view takes effect; a null listener drops the click.
        CategoriesView.CategoryListener listener = categoriesView.getListener();
        if (listener != null) {
            listener.onCategorySelected(category, filter);
        }
    }
}
