/*
 * Matches when at least two ArticleItems are present and the second of them has a non-null
 * article2. The first article is not inspected.
 */
package conditions;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class SecondSetCondition implements ItemFilter {
    @Override
    public boolean matches(LinkedList children) {
        ArrayList<ArticleItem> childrenOfClass = CollectionUtils.filterByType(children, ArticleItem.class);
        return childrenOfClass.size() >= 2 && childrenOfClass.get(1).article.article2 != null;
    }

    @Override
    public int getOrder() {
        return 2;
    }

    @Override
    public int getType() {
        return 209;
    }
}
