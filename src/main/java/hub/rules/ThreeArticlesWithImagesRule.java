/*
 * Layout rule matching when there are at least three articles and each of the first three has a
 * non-null article2. It reports order 3 and type 303.
 */
package hub.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class ThreeArticlesWithImagesRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        ArrayList articles = CollectionUtils.filterIsInstance(linkedList, ArticleItem.class);
        // The size test runs first, so the three index reads never go out of bounds; any null
        // article2 among them fails.
        return articles.size() >= 3 && ((ArticleItem) articles.get(0)).article.article2 != null && ((ArticleItem) articles.get(1)).article.article2 != null && ((ArticleItem) articles.get(2)).article.article2 != null;
    }

    @Override // app.listing.ItemFilter
    public final int getOrder() {
        return 3;
    }

    @Override // app.listing.ItemFilter
    public final int getType() {
        return 303;
    }
}
