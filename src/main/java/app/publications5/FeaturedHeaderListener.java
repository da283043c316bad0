/*
 * Turns a click on a featured publications header into a hub filter selection made with the header
 * item's first entry.
 */
package app.publications5;

import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.FeaturedPublicationsHeaderView;

public final class FeaturedHeaderListener implements FeaturedPublicationsHeaderView.FeaturedPublicationsListener {
    public final PublicationsHubView publicationsHubView;
    public final HubItemView<?> hubItemView;

    public FeaturedHeaderListener(PublicationsHubView publicationsHubView, HubItemView<?> hubItemView) {
        this.publicationsHubView = publicationsHubView;
        this.hubItemView = hubItemView;
    }

    @Override
    public final void onHeaderClick() {
        PublicationsHubView.FilterClickListener filterClickListener = this.publicationsHubView.filterListener;
        if (filterClickListener != null) {
            // hubItemView must be a HubItemView.FeaturedPublicationsHeader, since the unchecked
            // cast throws ClassCastException otherwise. The click is dropped while no filter
            // listener is set.
            filterClickListener.onHubFilterSelected(((HubItemView.FeaturedPublicationsHeader) this.hubItemView).firstItem());
        }
    }
}
