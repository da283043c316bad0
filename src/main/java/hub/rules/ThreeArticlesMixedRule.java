/*
 * Layout rule needing at least three articles, where the first two both have a non-null article2.
 * It then scores 1.5 times the first article's text-block length plus the third article's extra
 * text length. It matches at 350 or more. It reports order 3 and type 305.
 */
package hub.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;
import app.reader2.TextBlock;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class ThreeArticlesMixedRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        ArrayList articles = CollectionUtils.filterIsInstance(linkedList, ArticleItem.class);
        if (articles.size() >= 3) {
            if (((ArticleItem) articles.get(0)).article.article2 != null) {
                // Reached only when the first article passed, so both must hold.
                if (((ArticleItem) articles.get(1)).article.article2 != null) {
                    TextBlock textBlock = ((ArticleItem) articles.get(0)).article.getTextBlock(true);
                    String text;
                    // A missing block or null text counts as 0.
                    int length = textBlock != null && (text = textBlock.text) != null ? text.length() : 0;
                    // Extra text comes from the third article
                    String str = ((ArticleItem) articles.get(2)).article.getExtraText();
                    // Example: 180 text chars in the first article score 270, plus 80 extra chars
                    // from the third gives exactly 350, which matches.
                    if ((length * 1.5d) + (str != null ? str.length() : 0) >= 350.0d) {
                        return true;
                    }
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
        return 305;
    }
}
