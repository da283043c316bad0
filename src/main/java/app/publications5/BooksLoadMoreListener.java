/*
 * Forwards a books row's first-items-visible event to the hub view's filter listener as a featured
 * load-more request, carrying the row's continuation token.
 */
package app.publications5;

import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.BooksRowView;

public final class BooksLoadMoreListener implements BooksRowView.BooksRowListener {
    public final PublicationsHubView publicationsHubView;
    public final HubItemView<?> hubItemView;

    public BooksLoadMoreListener(PublicationsHubView publicationsHubView, HubItemView hubItemView) {
        this.publicationsHubView = publicationsHubView;
        this.hubItemView = hubItemView;
    }

    @Override
    public final void onFirstItemsVisible() {
        HubItemView hubItemView = this.hubItemView;
        // The unchecked cast requires a HubItemView.Books. Nothing is sent when no more items need
        // loading or no filter listener is set.
        if (((HubItemView.Books) hubItemView).getHasToLoadMore()) {
            PublicationsHubView.FilterClickListener filterClickListener = this.publicationsHubView.filterListener;
            if (filterClickListener != null) {
                filterClickListener.onFeaturedLoadMore(((HubItemView.Books) hubItemView).getContinuationToken());
            }
        }
    }
}
