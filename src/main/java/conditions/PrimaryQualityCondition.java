/*
 * Matches when the first ArticleItem among the children has a non-null article2 and a weight of at
 * least 3.0. Children that are not ArticleItems are ignored.
 */
package conditions;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class PrimaryQualityCondition implements ItemFilter {
    @Override
    public boolean matches(LinkedList children) {
        ArrayList<ArticleItem> childrenOfClass = CollectionUtils.filterByType(children, ArticleItem.class);
        // A weight of exactly 3.0 passes and 2.9 fails. With no articles, the size check stops
        // evaluation before get(0).
        return childrenOfClass.size() >= 1 && childrenOfClass.get(0).article.article2 != null && childrenOfClass.get(0).article.weight >= 3.0;
    }

    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public int getType() {
        return 202;
    }
}
