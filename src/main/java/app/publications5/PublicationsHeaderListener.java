/*
 * Turns a see-all click on a publications header into a hub filter selection made with the
 * header's first item, through the hub view's filter listener.
 */
package app.publications5;

import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView;

public final class PublicationsHeaderListener implements PublicationsHeaderView.HeaderListener {
    public final PublicationsHubView publicationsHubView;
    public final HubItemView<?> hubItemView;

    public PublicationsHeaderListener(PublicationsHubView publicationsHubView, HubItemView<?> hubItemView) {
        this.publicationsHubView = publicationsHubView;
        this.hubItemView = hubItemView;
    }

    @Override
    public final void onSeeAllClicked() {
        PublicationsHubView.FilterClickListener filterClickListener = this.publicationsHubView.filterListener;
        if (filterClickListener != null) {
            // The cast requires a HubItemView.PublicationsHeader. No event is sent while the
            // filter listener is null.
            filterClickListener.onHubFilterSelected(((HubItemView.PublicationsHeader) this.hubItemView).firstItem());
        }
    }
}
