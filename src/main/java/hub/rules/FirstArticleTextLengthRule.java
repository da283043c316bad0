/*
 * Layout rule matching when there are at least three articles and the first one's text-block text
 * is at least 90 characters. Unlike its siblings it does not check article2. It reports order 3
 * and type 302.
 */
package hub.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;
import app.reader2.TextBlock;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class FirstArticleTextLengthRule implements ItemFilter {
    @Override // app.listing.ItemFilter
    public final boolean matches(LinkedList linkedList) {
        ArrayList articles = CollectionUtils.filterIsInstance(linkedList, ArticleItem.class);
        if (articles.size() >= 3) {
            TextBlock textBlock = ((ArticleItem) articles.get(0)).article.getTextBlock(true);
            // A null block or null text fails the rule instead of counting as zero.
            if (textBlock != null) {
                String str = textBlock.text;
                // The bound is inclusive: exactly 90 characters match, 89 do not.
                if (str != null && str.length() >= 90) {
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
        return 302;
    }
}
