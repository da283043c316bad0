/*
 * Matches when at least three articles remain after other items are skipped, and the first has a
 * primary image; the rest are not inspected. getOrder gives the three-article minimum.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class ThreeItemsImageLeadRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 3;
    }

    @Override
    public final int getType() {
        return 411;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        return articles.size() >= 3 && ((ArticleItem) articles.get(0)).article.getPrimaryImage() != null;
    }
}
