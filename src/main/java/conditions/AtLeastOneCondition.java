/*
 * Item filter that matches when the children contain at least one ArticleItem. Children of other
 * types are dropped before counting, and the filter reports order 2 and type 211.
 */
package conditions;

import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class AtLeastOneCondition implements ItemFilter {
    @Override
    public boolean matches(LinkedList children) {
        return CollectionUtils.filterByType(children, ArticleItem.class).size() >= 1;
    }

    @Override
    public int getOrder() {
        return 2;
    }

    @Override
    public int getType() {
        return 211;
    }
}
