/*
 * Loading row with no title, whose id and view type are both fixed at 6.
 */
package hub.items;

public final class LoadingHubItem implements HubEntry {
    @Override // hub.items.HubEntry
    public final String getTitle() {
        return null;
    }

    @Override // hub.items.HubEntry
    public final long getItemId() {
        return 6;
    }

    @Override // hub.items.HubEntry
    public final int getType() {
        return 6;
    }
}
