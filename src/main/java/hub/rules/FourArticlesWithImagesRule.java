/*
 * Layout rule matching when there are at least four articles and the first two both have a
 * non-null article2. Articles three and four only need to exist. It reports order 4 and type 311.
 */
package hub.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class FourArticlesWithImagesRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        ArrayList articles = CollectionUtils.filterIsInstance(linkedList, ArticleItem.class);
        // The size check guards the index 1 access below.
        if (articles.size() >= 4) {
            ArticleItem articleItem = (ArticleItem) articles.get(0);
            // The second article is only examined once the first passes.
            if (articleItem.article.article2 != null) {
                ArticleItem articleItem2 = (ArticleItem) articles.get(1);
                if (articleItem2.article.article2 != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override // app.listing.ItemFilter
    public final int getOrder() {
        return 4;
    }

    @Override // app.listing.ItemFilter
    public final int getType() {
        return 311;
    }
}
