/*
 * Orders Country entries by name with the supplied Collator, so the order follows the collator's
 * locale rules rather than raw character codes.
 */
package app.database;

import catalog.Country;

import java.text.Collator;
import java.util.Comparator;

public final class SortKeyComparator implements Comparator {
    public final Collator collator;

    public SortKeyComparator(final Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(final Object lhs, final Object rhs) {
        int result;

        // Both arguments must be Country objects; any other type fails these casts with a
        // ClassCastException.
        final Country lhsNode = (Country)lhs;
        final Country rhsNode = (Country)rhs;

        // Entries with the "_i" code always sort first.
        if ("_i".equals(lhsNode.code)) {
            result = -1;
        } else if ("_i".equals(rhsNode.code)) {
            result = 1;
        } else {
            result = collator.compare(lhsNode.name, rhsNode.name);
        }

        return result;
    }
}
