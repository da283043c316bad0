/*
 * Layout rule that needs at least three articles and checks only the first. It matches when that
 * article has a non-null article2 and a weighted text score reaches 300. The score is 1.5 times
 * its text-block length plus the length of its extra text. It reports order 3 and type 304.
 */
package hub.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;
import app.reader2.TextBlock;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class FirstArticleLongTextRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        ArrayList articles = CollectionUtils.filterIsInstance(linkedList, ArticleItem.class);
        // Articles at index 1 and 2 must exist, though only index 0 is inspected.
        if (articles.size() >= 3) {
            ArticleItem articleItem = (ArticleItem) articles.get(0);
            if (articleItem.article.article2 != null) {
                TextBlock textBlock = ((ArticleItem) articles.get(0)).article.getTextBlock(true);
                String text;
                // A missing text block or null text counts as length 0.
                int length = textBlock != null && (text = textBlock.text) != null ? text.length() : 0;
                String str = ((ArticleItem) articles.get(0)).article.getExtraText();
                // Example: 150 text chars give 225, plus 80 extra chars gives 305, which matches;
                // 100 text chars with no extra text give 150, which fails.
                if ((length * 1.5d) + (str != null ? str.length() : 0) >= 300.0d) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override // app.listing.ItemFilter
    public final int getOrder() {
        return 3;
    }

    @Override // app.listing.ItemFilter
    public final int getType() {
        return 304;
    }
}
