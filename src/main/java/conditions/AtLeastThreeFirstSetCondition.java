/*
 * Matches when the children hold at least three ArticleItems and the first of them has a non-null
 * article2. Other child types are skipped before counting.
 */
package conditions;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class AtLeastThreeFirstSetCondition implements ItemFilter {
    @Override
    public boolean matches(LinkedList children) {
        ArrayList<ArticleItem> childrenOfClass = CollectionUtils.filterByType(children, ArticleItem.class);
        // The size check runs first, so get(0) is never reached with fewer than three items.
        return childrenOfClass.size() >= 3 && childrenOfClass.get(0).article.article2 != null;
    }

    @Override
    public int getOrder() {
        return 3;
    }

    @Override
    public int getType() {
        return 204;
    }
}
