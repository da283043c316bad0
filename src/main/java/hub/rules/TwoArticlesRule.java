/*
 * Layout rule matching when there are at least two articles and the first has a non-null article2.
 * It reports order 2 and type 309.
 */
package hub.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class TwoArticlesRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        ArrayList articles = CollectionUtils.filterIsInstance(linkedList, ArticleItem.class);
        // The second article must exist but is never inspected.
        if (articles.size() >= 2) {
            ArticleItem articleItem = (ArticleItem) articles.get(0);
            if (articleItem.article.article2 != null) {
                return true;
            }
        }
        return false;
    }

    @Override // app.listing.ItemFilter
    public final int getOrder() {
        return 2;
    }

    @Override // app.listing.ItemFilter
    public final int getType() {
        return 309;
    }
}
