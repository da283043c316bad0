/*
 * Matches when at least four articles remain after other item types are skipped, and each of the
 * first four has a primary image. The size test short-circuits before any get call, and getOrder
 * returns the same minimum of four.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class FourImagesRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 4;
    }

    @Override
    public final int getType() {
        return 403;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        return articles.size() >= 4 && ((ArticleItem) articles.get(0)).article.getPrimaryImage() != null && ((ArticleItem) articles.get(1)).article.getPrimaryImage() != null && ((ArticleItem) articles.get(2)).article.getPrimaryImage() != null && ((ArticleItem) articles.get(3)).article.getPrimaryImage() != null;
    }
}
