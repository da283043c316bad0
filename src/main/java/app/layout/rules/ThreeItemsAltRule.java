/*
 * Matches when there are at least three articles and the first has both a long caption and long
 * preview text, under either of two threshold pairs. Only the first article is examined; the
 * second and third just need to exist. getOrder returns three.
 */
package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import app.reader2.TextBlock;

import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

public final class ThreeItemsAltRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 3;
    }

    @Override
    public final int getType() {
        return 415;
    }

    @Override
    public final boolean matches(LinkedList items) {
        ArrayList articles = CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class);
        if (articles.size() < 3) {
            return false;
        }
        TextBlock block = ((ArticleItem) articles.get(0)).article.getCaption(true);
        String str = block != null ? block.text : null;
        // Starts true and is cleared only when both threshold pairs fail.
        boolean matches = true;
        String body;
        // Either a block of 30+ chars with 350+ chars of text, or 60+ with 150+.
        if (str == null || str.length() < 30 || (body = ((ArticleItem) articles.get(0)).article.getPreviewText()) == null || body.length() < 350) {
            TextBlock nextBlock = ((ArticleItem) articles.get(0)).article.getCaption(true);
            String str2 = nextBlock != null ? nextBlock.text : null;
            String nextBody;
            // This pair reads the same first article again. For example, a 70-character caption
            // with 200 preview characters fails the first pair but passes this one.
            if (str2 == null || str2.length() < 60 || (nextBody = ((ArticleItem) articles.get(0)).article.getPreviewText()) == null || nextBody.length() < 150) {
                matches = false;
            }
        }
        return matches;
    }
}
