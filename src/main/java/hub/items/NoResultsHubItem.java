package hub.items;

/** The closing entry of a search feed when the search found nothing (the feed shows its no-results cell, search_nothing). */
public final class NoResultsHubItem implements HubEntry {
    @Override // hub.items.HubEntry
    public final String getTitle() {
        return null;
    }

    @Override // hub.items.HubEntry
    public final long getItemId() {
        return 5;
    }

    @Override // hub.items.HubEntry
    public final int getType() {
        return 5;
    }
}
