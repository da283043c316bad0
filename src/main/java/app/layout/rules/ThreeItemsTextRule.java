/*
 * Matches three or more articles whose first has a primary image and a score of at least 350, from
 * caption length times 1.5 plus preview length. Other articles only need to exist, and getOrder
 * returns three.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import app.reader2.TextBlock;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class ThreeItemsTextRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 3;
    }

    @Override
    public final int getType() {
        return 410;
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
            // With no caption, the preview alone must reach 350 characters. With no preview, the
            // caption needs 234 characters, since 233 times 1.5 is only 349.5.
            return length2 + ((double) length) >= 350.0d;
        }
        return false;
    }
}
