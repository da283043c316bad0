package app.pair;

import items.ItemList;

/**
 * Holds two ItemList references as given; either may be null and neither is copied.
 */
public final class ListPair {
    public final ItemList first;
    public final ItemList second;

    public ListPair(ItemList first, ItemList second) {
        this.first = first;
        this.second = second;
    }
}
