/*
 * Layout rule that matches when the list holds at least one ArticleItem whose first instance has a
 * non-null article2. It reports order 1 and type 306.
 */
package hub.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class FirstArticleImageRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        // Keeps only ArticleItem entries in list order, so "first article" may sit behind other
        // rows in the list.
        ArrayList articles = CollectionUtils.filterIsInstance(linkedList, ArticleItem.class);
        // An empty or article-free list fails here.
        if (articles.size() >= 1) {
            ArticleItem articleItem = (ArticleItem) articles.get(0);
            if (articleItem.article.article2 != null) {
                return true;
            }
        }
        return false;
    }

    @Override // app.listing.ItemFilter
    public final int getOrder() {
        return 1;
    }

    @Override // app.listing.ItemFilter
    public final int getType() {
        return 306;
    }
}
