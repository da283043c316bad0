/*
 * Layout rule matching when there are at least six articles and each of the first six has a
 * non-null article2. It reports order 6 and type 313.
 */
package hub.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class SixArticlesWithImagesRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        ArrayList articles = CollectionUtils.filterIsInstance(linkedList, ArticleItem.class);
        // The size test comes first and && short-circuits, so indices 0 to 5 are read only when
        // they exist; one null article2 among them fails the rule, and articles past six are
        // ignored.
        return articles.size() >= 6 && ((ArticleItem) articles.get(0)).article.article2 != null && ((ArticleItem) articles.get(1)).article.article2 != null && ((ArticleItem) articles.get(2)).article.article2 != null && ((ArticleItem) articles.get(3)).article.article2 != null && ((ArticleItem) articles.get(4)).article.article2 != null && ((ArticleItem) articles.get(5)).article.article2 != null;
    }

    @Override // app.listing.ItemFilter
    public final int getOrder() {
        return 6;
    }

    @Override // app.listing.ItemFilter
    public final int getType() {
        return 313;
    }
}
