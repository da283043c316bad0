/*
 * Layout rule matching any list that holds at least one ArticleItem, with order 3 and type 314.
 */
package hub.rules;

import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class OneArticleRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        return CollectionUtils.filterIsInstance(linkedList, ArticleItem.class).size() >= 1;
    }

    @Override // app.listing.ItemFilter
    public final int getOrder() {
        return 3;
    }

    @Override // app.listing.ItemFilter
    public final int getType() {
        return 314;
    }
}
