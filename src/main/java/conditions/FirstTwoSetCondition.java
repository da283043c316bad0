/*
 * Matches when there are at least two ArticleItems among the children and both the first and
 * second have a non-null article2.
 */
package conditions;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class FirstTwoSetCondition implements ItemFilter {
    @Override
    public boolean matches(LinkedList children) {
        ArrayList<ArticleItem> childrenOfClass = CollectionUtils.filterByType(children, ArticleItem.class);
        // && short-circuits, so with fewer than two articles neither index is read.
        return childrenOfClass.size() >= 2 && childrenOfClass.get(0).article.article2 != null && childrenOfClass.get(1).article.article2 != null;
    }

    @Override
    public int getOrder() {
        return 2;
    }

    @Override
    public int getType() {
        return 201;
    }

}
