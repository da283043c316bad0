/*
 * Hub row holding a title and a list of categories, with view type 23 and an identity-based id.
 */
package hub.items;

import com.evsanor.pressreader.android.publications.model.HubItem;

import java.util.ArrayList;
import java.util.List;

public final class CategoriesHubItem implements HubEntry {
    public final List<HubItem.Category> categories;
    public final String title;

    /**
     * The given list is stored as is, so later changes to it show through categories.
     */
    public CategoriesHubItem(String str, ArrayList arrayList) {
        this.categories = arrayList;
        this.title = str;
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
        return 23;
    }
}
