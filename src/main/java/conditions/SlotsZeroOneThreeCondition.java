/*
 * Matches when at least four ArticleItems exist and the ones at positions 0, 1 and 3 each have a
 * non-null article2. Position 2 is not checked.
 */
package conditions;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class SlotsZeroOneThreeCondition implements ItemFilter {
    @Override
    public boolean matches(LinkedList children) {

        ArrayList<ArticleItem> childrenOfClass = CollectionUtils.filterByType(children, ArticleItem.class);
        // At least four items are needed because index 3 is read. With three articles the check
        // fails before any index is accessed.
        if (childrenOfClass.size() >= 4 && childrenOfClass.get(0).article.article2 != null && childrenOfClass.get(1).article.article2 != null && childrenOfClass.get(3).article.article2 != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getOrder() {
        return 4;
    }

    @Override
    public int getType() {
        return 205;
    }
}
