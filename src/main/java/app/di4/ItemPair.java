/*
 * Holds two ViewFactory references, set once and accepted only as BasicViewFactory instances.
 */
package app.di4;

import app.ads.BasicViewFactory;
import ads.ViewFactory;

public final class ItemPair {
    public final ViewFactory first;
    public final ViewFactory second;

    public ItemPair(BasicViewFactory first, BasicViewFactory second) {
        this.first =first;
        this.second = second;
    }
}
