/*
 * Orders Country objects by name with the supplied collator, so the order follows that collator's
 * locale and strength rather than raw character codes. Both arguments must be Country instances.
 */
package catalog;

import java.text.Collator;
import java.util.Comparator;

public final class CollatorComparator implements Comparator {
    public final Collator collator;

    public CollatorComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Object object, Object object2) {
        Country country = (Country)object;
        Country country2 = (Country)object2;
        String string = country.name;
        object = country2.name;
        return this.collator.compare(string, (String)object);
    }
}
