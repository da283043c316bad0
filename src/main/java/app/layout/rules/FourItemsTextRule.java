/*
 * Requires four articles whose first two have a primary image, then scores the third and fourth by
 * weighted caption length plus preview length. Each score must reach 250, and a missing caption or
 * preview adds 0. getOrder returns four.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import app.reader2.TextBlock;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class FourItemsTextRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 4;
    }

    @Override
    public final int getType() {
        return 406;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        if (articles.size() >= 4 && ((ArticleItem) articles.get(0)).article.getPrimaryImage() != null && ((ArticleItem) articles.get(1)).article.getPrimaryImage() != null) {
            TextBlock block = ((ArticleItem) articles.get(2)).article.getCaption(true);
            String str = block != null ? block.text : null;
            // This variable is filled only for the fourth article's preview; the third article's
            // preview length is taken inline.
            int length = 0;
            // Block text is weighted by 1.5 against the plain text.
            double length2 = (str != null ? str.length() : 0) * 1.5d;
            String body = ((ArticleItem) articles.get(2)).article.getPreviewText();
            // For example, a 40-character caption gives 60.0, so 190 preview characters reach
            // exactly 250.0 and pass, because the test is inclusive.
            if (length2 + (body != null ? body.length() : 0) >= 250.0d) {
                TextBlock nextBlock = ((ArticleItem) articles.get(3)).article.getCaption(true);
                String str2 = nextBlock != null ? nextBlock.text : null;
                double length3 = (str2 != null ? str2.length() : 0) * 1.5d;
                String nextBody = ((ArticleItem) articles.get(3)).article.getPreviewText();
                if (nextBody != null) {
                    length = nextBody.length();
                }
                if (length3 + length >= 250.0d) {
                    return true;
                }
            }
        }
        return false;
    }
}
