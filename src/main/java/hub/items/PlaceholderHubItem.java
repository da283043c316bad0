/*
 * Placeholder row with no title, an identity-based id and a view type of 2147483646.
 */
package hub.items;

public final class PlaceholderHubItem implements HubEntry {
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
        return 2147483646;
    }
}
