/*
 * Matches any list holding at least three ArticleItem entries after other item types are dropped,
 * without looking at their content. getOrder returns the same three.
 */
package app.layout.rules;

import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;
import java.util.ArrayList;

public final class ThreeItemsRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 3;
    }

    @Override
    public final int getType() {
        return 412;
    }

    @Override
    public final boolean matches(LinkedList items) {
        return CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class).size() >= 3;
    }
}
