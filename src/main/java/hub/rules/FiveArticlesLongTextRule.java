/*
 * Layout rule needing at least five articles and looking only at the first. It scores 1.5 times
 * that article's text-block length plus its extra text length, and matches at 350 or more.
 * article2 is not checked. It reports order 5 and type 312.
 */
package hub.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;
import app.reader2.TextBlock;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class FiveArticlesLongTextRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        ArrayList articles = CollectionUtils.filterIsInstance(linkedList, ArticleItem.class);
        if (articles.size() >= 5) {
            TextBlock textBlock = ((ArticleItem) articles.get(0)).article.getTextBlock(true);
            String str;
            // A missing block or null text contributes 0.
            int length = textBlock != null && (str = textBlock.text) != null ? str.length() : 0;
            // Example: 200 text chars score 300, so at least 50 extra chars are needed to reach
            // 350; with no text block the extra text alone needs 350 chars.
            String extraText = ((ArticleItem) articles.get(0)).article.getExtraText();
            // Block text counts 1.5 times as much as the extra text
            if ((length * 1.5d) + (extraText != null ? extraText.length() : 0) >= 350.0d) {
                return true;
            }
        }
        return false;
    }

    @Override // app.listing.ItemFilter
    public final int getOrder() {
        return 5;
    }

    @Override // app.listing.ItemFilter
    public final int getType() {
        return 312;
    }
}
