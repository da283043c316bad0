/*
 * Sorts the given list in place, using the default locale's Collator wrapped by
 * ServiceOrderComparator with the argument 1.
 */
package app.resources;

import java.text.Collator;
import java.util.List;

import app.access.ServiceOrderComparator;

public final class LocaleSorter {
    public static final void sortByCollation(List list) {
        Collator instance = Collator.getInstance();
        // Secondary strength: case differences are ignored
        instance.setStrength(1);
        CollatorComparator collatorComparator = new CollatorComparator(instance);
        java.util.Collections.sort(list, new ServiceOrderComparator(1, collatorComparator));
    }
}
