/*
 * Item filter that matches when at least two of the children are ArticleItems, counting only that
 * type. It reports order 2 and type 203.
 */
package conditions;

import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class AtLeastTwoCondition implements ItemFilter {
    @Override
    public boolean matches(LinkedList children) {
        return CollectionUtils.filterByType(children, ArticleItem.class).size() >= 2;
    }

    @Override
    public int getOrder() {
        return 2;
    }

    @Override
    public int getType() {
        return 203;
    }
}
