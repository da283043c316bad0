/*
 * Matches lists with at least six articles, other item types skipped, whose first six all lack a
 * primary image. getOrder returns six.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class SixItemsNoImagesRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 6;
    }

    @Override
    public final int getType() {
        return 409;
    }

    /**
     * Matches when filterIsInstanceTo yields at least 6 articles and none of the 6 taken by take has an
     * image.
     */
    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        if (articles.size() >= 6) {
            // Exactly six come back because the size was checked first; articles after the sixth
            // may have images without effect.
            Iterable firstItems = CollectionsKt.take(articles, 6);
            ArrayList arrayList = new ArrayList();
            for (Object obj : firstItems) {
                if (((ArticleItem) obj).article.getPrimaryImage() == null) {
                    arrayList.add(obj);
                }
            }
            // A single image among the six leaves 5 here, and the rule fails.
            if (arrayList.size() == 6) {
                return true;
            }
        }
        return false;
    }
}
