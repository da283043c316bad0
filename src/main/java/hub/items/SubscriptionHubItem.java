/*
 * Hub row wrapping one subscription's publication data, with no title, an identity-based id and
 * view type 16.
 */
package hub.items;

import app.publications.PublicationData;

public final class SubscriptionHubItem implements HubEntry {
    public final PublicationData subscription;

    public SubscriptionHubItem(PublicationData publicationData) {
        this.subscription = publicationData;
    }

    @Override // hub.items.HubEntry
    public final String getTitle() {
        return null;
    }

    @Override // hub.items.HubEntry
    public final long getItemId() {
        return hashCode();
    }

    @Override // hub.items.HubEntry
    public final int getType() {
        return 16;
    }
}
