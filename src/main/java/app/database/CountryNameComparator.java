package app.database;

import java.text.Collator;
import java.util.Comparator;

import catalog.Country;

public final class CountryNameComparator implements Comparator<Country> {

    public final Collator collator;

    public CountryNameComparator(final Collator collator) {
        this.collator = collator;
    }

    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.
     *
     * @param country  the first object to be compared.
     * @param country2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
     *         first argument is less than, equal to, or greater than the
     *         second.
     * @throws NullPointerException if an argument is null and this
     *                              comparator does not permit null arguments
     * @throws ClassCastException   if the arguments' types prevent them from
     *                              being compared by this comparator.
     */
    @Override
    public final int compare(final Country country, final Country country2) {
        int res;
        // A country with code "_i" sorts before all others. The rest are ordered by name through
        // the collator, so its locale and strength decide how case and accents rank.
        if ("_i".equals(country.code)) {
            res = -1;
        } else if ("_i".equals(country2.code)) {
            res = 1;
        } else {
            res = this.collator.compare(country.name, country2.name);
        }

        return res;
    }
}
