/*
 * Matches three or more articles whose first has a primary image and a text score of at least 350.
 * The score is caption length times 1.5 plus preview length, with a missing caption or preview
 * counting as 0. Its matches logic equals ThreeItemsTextRule's; only getType differs.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import app.reader2.TextBlock;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class ThreeItemsTextLeadRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 3;
    }

    @Override
    public final int getType() {
        return 404;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        if (articles.size() >= 3 && ((ArticleItem) articles.get(0)).article.getPrimaryImage() != null) {
            TextBlock block = ((ArticleItem) articles.get(0)).article.getCaption(true);
            String str = block != null ? block.text : null;
            int length = 0;
            double length2 = (str != null ? str.length() : 0) * 1.5d;
            String body = ((ArticleItem) articles.get(0)).article.getPreviewText();
            if (body != null) {
                length = body.length();
            }
            // For example, a 100-character caption scores 150.0, so 200 preview characters give
            // exactly 350.0 and pass.
            return length2 + ((double) length) >= 350.0d;
        }
        return false;
    }
}
