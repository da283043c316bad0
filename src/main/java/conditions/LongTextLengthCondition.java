/*
 * Matches when there are at least three ArticleItems and the first one's weighted length reaches
 * 350. That length is its text block length times 1.5 plus its title length.
 */
package conditions;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import app.reader2.TextBlock;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class LongTextLengthCondition implements ItemFilter {
    @Override
    public boolean matches(LinkedList children) {
        ArrayList<ArticleItem> childrenOfClass = CollectionUtils.filterByType(children, ArticleItem.class);
        if (childrenOfClass.size() < 3) {
            return false;
        }

        TextBlock rtb = childrenOfClass.get(0).article.getTextBlock(true);
        // For example, 200 text characters give 300, and a 50-character title then reaches 350
        // exactly. A missing block or missing text counts as 0.
        double textLength = (rtb != null && rtb.text != null ? rtb.text.length() : 0) * 1.5;
        String title = childrenOfClass.get(0).article.getTitle();
        return textLength + (title != null ? title.length() : 0) >= 350;
    }

    @Override
    public int getOrder() {
        return 3;
    }

    @Override
    public int getType() {
        return 210;
    }
}
