/*
 * Spacer row with no title, an identity-based id and view type 17.
 */
package hub.items;

public final class SpacerHubItem implements HubEntry {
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
        return 17;
    }
}
