/*
 * Layout rule needing at least two articles. The second must have a non-null article2, while the
 * score comes from the first article's text. The score is 1.5 times its text-block length plus its
 * extra text length, and must reach 450. It reports order 2 and type 308.
 */
package hub.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;
import app.reader2.TextBlock;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class SecondArticleLongTextRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        ArrayList articles = CollectionUtils.filterIsInstance(linkedList, ArticleItem.class);
        if (articles.size() >= 2) {
            // Checks index 1 here, but the text measured below is from index 0.
            if (((ArticleItem) articles.get(1)).article.article2 != null) {
                TextBlock textBlock = ((ArticleItem) articles.get(0)).article.getTextBlock(true);
                String text;
                int length = textBlock != null && (text = textBlock.text) != null ? text.length() : 0;
                String str = ((ArticleItem) articles.get(0)).article.getExtraText();
                // Example: 250 text chars score 375, so 75 extra chars reach 450; 300 text chars
                // alone reach exactly 450 and match.
                if ((length * 1.5d) + (str != null ? str.length() : 0) >= 450.0d) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override // app.listing.ItemFilter
    public final int getOrder() {
        return 2;
    }

    @Override // app.listing.ItemFilter
    public final int getType() {
        return 308;
    }
}
