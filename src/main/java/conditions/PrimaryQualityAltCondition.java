/*
 * Matches when the first ArticleItem among the children has a non-null article2 and a weight of at
 * least 3.0. The test is the same as PrimaryQualityCondition, but this filter reports type 208.
 */
package conditions;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import collections.CollectionUtils;

public final class PrimaryQualityAltCondition implements ItemFilter {
    @Override
    public boolean matches(LinkedList children) {
        ArrayList<ArticleItem> chItems = CollectionUtils.filterByType(children, ArticleItem.class);
        return chItems.size() >= 1 && chItems.get(0).article.article2 != null && chItems.get(0).article.weight >= 3.0;
    }

    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public int getType() {
        return 208;
    }
}
