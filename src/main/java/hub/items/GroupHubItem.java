/*
 * Hub row grouping article items under a view type the caller chooses. Both its title and its item
 * id are taken from the first item in the group.
 */
package hub.items;

import java.util.ArrayList;
import java.util.List;

import collections.CollectionUtils2;

public final class GroupHubItem implements HubEntry {
    public final List<ArticleItem> items;
    public final int type;

    @Override
    public final int getType() {
        return this.type;
    }

    /**
     * The list is stored as is, not copied.
     */
    public GroupHubItem(int type, ArrayList arrayList) {
        this.type = type;
        this.items = arrayList;
    }

    @Override // hub.items.HubEntry
    public final String getTitle() {
        return CollectionUtils2.first(this.items).getTitle();
    }

    @Override // hub.items.HubEntry
    public final long getItemId() {
        return CollectionUtils2.first(this.items).getItemId();
    }
}
