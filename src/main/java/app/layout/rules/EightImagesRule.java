/*
 * Decides whether a list fits a layout needing eight illustrated articles: non-article items are
 * dropped, then each of the first eight articles must have a primary image. getOrder returns the
 * same eight.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class EightImagesRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 8;
    }

    @Override
    public final int getType() {
        return 408;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        if (articles.size() >= 8) {
            Iterable firstItems = CollectionsKt.take(articles, 8);
            ArrayList arrayList = new ArrayList();
            for (Object obj : firstItems) {
                if (((ArticleItem) obj).article.getPrimaryImage() != null) {
                    arrayList.add(obj);
                }
            }
            // The count reaches 8 only when none of the first eight lacks an image; for example,
            // seven images and one missing give 7, and the rule fails.
            if (arrayList.size() == 8) {
                return true;
            }
        }
        return false;
    }
}
