/*
 * Matches when at least five articles remain after other item types are skipped, and the first
 * three have a primary image; the fourth and fifth are not inspected. getOrder returns the
 * five-article minimum.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class FiveItemsImageLeadRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 5;
    }

    @Override
    public final int getType() {
        return 405;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        // The size test runs first, so get(0) to get(2) cannot go out of range.
        return articles.size() >= 5 && ((ArticleItem) articles.get(0)).article.getPrimaryImage() != null && ((ArticleItem) articles.get(1)).article.getPrimaryImage() != null && ((ArticleItem) articles.get(2)).article.getPrimaryImage() != null;
    }
}
