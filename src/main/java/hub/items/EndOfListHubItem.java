package hub.items;

/** The closing entry of a search feed when the feed has no more pages (the end-of-stream cell, flow_end_stream). */
public final class EndOfListHubItem implements HubEntry {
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
