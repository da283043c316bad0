/*
 * Matches when there are at least four articles, the first two have a primary image, and the third
 * and fourth each have a caption text longer than 30 characters. getOrder returns four.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import app.reader2.TextBlock;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class FourItemsLongTextRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 4;
    }

    @Override
    public final int getType() {
        return 407;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        if (articles.size() >= 4 && ((ArticleItem) articles.get(0)).article.getPrimaryImage() != null && ((ArticleItem) articles.get(1)).article.getPrimaryImage() != null) {
            TextBlock block = ((ArticleItem) articles.get(2)).article.getCaption(true);
            // A null block or null text counts as length 0 below, so a missing caption always
            // fails.
            String str = block != null ? block.text : null;
            // The test is strict: a caption of exactly 30 characters does not qualify, but one of
            // 31 does.
            if ((str != null ? str.length() : 0) > 30) {
                TextBlock nextBlock = ((ArticleItem) articles.get(3)).article.getCaption(true);
                String str2 = nextBlock != null ? nextBlock.text : null;
                return (str2 != null ? str2.length() : 0) > 30;
            }
        }
        return false;
    }
}
