/*
 * Separator row with no title, fixed id 0 and view type 5.
 */
package hub.items;

public final class SeparatorHubItem implements HubEntry {
    @Override // hub.items.HubEntry
    public final String getTitle() {
        return null;
    }

    @Override // hub.items.HubEntry
    public final long getItemId() {
        return 0;
    }

    @Override // hub.items.HubEntry
    public final int getType() {
        return 5;
    }
}
