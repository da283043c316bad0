/*
 * Hub row wrapping a list of featured interests, with no title, view type 25 and an identity-based
 * id.
 */
package hub.items;

import app.model3.Interest;

import java.util.List;

public final class FeaturedHubItem implements HubEntry {
    public final List<Interest> featured;

    public FeaturedHubItem(List<Interest> list) {
        this.featured = list;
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
        return 25;
    }
}
