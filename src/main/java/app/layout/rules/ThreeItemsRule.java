package app.layout.rules;

import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import zx.u_2;

public final class ThreeItemsRule implements ItemFilter {
    @Override
    public final int getMinSize() {
        return 3;
    }

    @Override
    public final int getType() {
        return 412;
    }

    /**
     * Matches any list with 3 or more articles. Nothing else is checked.
     */
    @Override
    public final boolean matches(LinkedList items) {
        return u_2.q0(items, ArticleItem.class).size() >= 3;
    }
}
