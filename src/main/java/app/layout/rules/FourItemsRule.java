/*
 * Matches any list holding at least four ArticleItem entries, counted after other item types are
 * dropped; content and images are not examined. getOrder returns the same four.
 */
package app.layout.rules;

import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;
import java.util.ArrayList;

public final class FourItemsRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 4;
    }

    @Override
    public final int getType() {
        return 402;
    }

    @Override
    public final boolean matches(LinkedList items) {
        return CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class).size() >= 4;
    }
}
