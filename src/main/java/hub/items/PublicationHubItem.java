/*
 * Hub row for a catalog issue, whose fields are all mutable and public. Its id is the assigned
 * itemId rather than a hash, and its view type is 9.
 */
package hub.items;

import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import java.util.ArrayList;

public final class PublicationHubItem implements HubEntry {
    public ArrayList children;
    public CatalogIssue catalogItem;
    public String title;
    /**
     * Defaults to 0 until a caller assigns it, and getItemId reports it unchanged.
     */
    public long itemId;

    @Override // hub.items.HubEntry
    public final String getTitle() {
        return this.title;
    }

    @Override // hub.items.HubEntry
    public final long getItemId() {
        return this.itemId;
    }

    @Override // hub.items.HubEntry
    public final int getType() {
        return 9;
    }
}
