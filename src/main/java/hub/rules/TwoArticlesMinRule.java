/*
 * Layout rule matching any list that holds at least two ArticleItem entries, with order 2 and type
 * 307.
 */
package hub.rules;

import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class TwoArticlesMinRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        return CollectionUtils.filterIsInstance(linkedList, ArticleItem.class).size() >= 2;
    }

    @Override // app.listing.ItemFilter
    public final int getOrder() {
        return 2;
    }

    @Override // app.listing.ItemFilter
    public final int getType() {
        return 307;
    }
}
