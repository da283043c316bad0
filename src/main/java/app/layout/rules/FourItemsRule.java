package app.layout.rules;

import java.util.LinkedList;

import app.listing.ItemFilter;

import hub.items.ArticleItem;

import zx.u_2;

public final class FourItemsRule implements ItemFilter {
    @Override
    public final int getMinSize() {
        return 4;
    }

    @Override
    public final int getType() {
        return 402;
    }

    /**
     * Matches any list with 4 or more articles. Images and text are not checked.
     */
    @Override
    public final boolean matches(LinkedList items) {
        return u_2.q0(items, ArticleItem.class).size() >= 4;
    }
}
