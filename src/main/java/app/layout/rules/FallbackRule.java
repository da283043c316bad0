package app.layout.rules;

import java.util.ArrayList;
import java.util.LinkedList;

import app.listing.ItemFilter;
import hub.items.ArticleItem;
import kotlin.collections.CollectionsKt;

/**
 * The four-column layouts' last resort: any one to three leftover articles, without images
 * (412).
 */
public final class FallbackRule implements ItemFilter {
    @Override
    public final int getOrder() {
        return 3;
    }

    @Override
    public final int getType() {
        return 412;
    }

    @Override
    public final boolean matches(LinkedList items) {
        return !CollectionsKt.filterIsInstanceTo(items, new ArrayList<>(), ArticleItem.class).isEmpty();
    }
}
