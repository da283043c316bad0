/*
 * Passes a category selection and its newspaper filter from a CategoriesView on to the hub view's
 * filter listener.
 */
package app.publications5;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.view.CategoriesView;

import catalog.Category;

public final class CategoriesFilterListener implements CategoriesView.CategoryListener {
    public final PublicationsHubView publicationsHubView;

    public CategoriesFilterListener(PublicationsHubView publicationsHubView) {
        this.publicationsHubView = publicationsHubView;
    }

    @Override
    public final void onCategorySelected(Category category, NewspaperFilter newspaperFilter) {
        // The filter listener is read at each event, not at construction, so one set later still
        // receives it. While it is null the selection is dropped.
        PublicationsHubView.FilterClickListener filterClickListener = this.publicationsHubView.filterListener;
        if (filterClickListener != null) {
            filterClickListener.onCategorySelected(category, newspaperFilter);
        }
    }
}
