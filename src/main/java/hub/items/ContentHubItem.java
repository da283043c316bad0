package hub.items;

import comments.CommentTarget;

import java.util.Random;

public final class ContentHubItem implements HubEntry {
    public String title;
    public CommentTarget source;

    @Override // hub.items.HubEntry
    public final long getItemId() {
        // source must not be null; a hashed id is an int widened to long, so it stays within int
        // range.
        String id = this.source.id;
        // Falls back to a random id when the source has none
        return id != null ? id.hashCode() : new Random().nextInt(Integer.MAX_VALUE);
    }

    @Override // hub.items.HubEntry
    public final String getTitle() {
        return this.title;
    }

    @Override // hub.items.HubEntry
    public final int getType() {
        return 8;
    }
}
