package app.database;

import java.text.Collator;
import java.util.Comparator;

public final class LocalizedNameComparator implements Comparator<NewspaperDao.TypeCount> {

    public final Collator collator;

    public LocalizedNameComparator(final Collator collator) {
        this.collator = collator;
    }

    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.
     *
     * @param result1 the first object to be compared.
     * @param result2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
     *         first argument is less than, equal to, or greater than the
     *         second.
     * @throws NullPointerException if an argument is null and this
     *                              comparator does not permit null arguments
     * @throws ClassCastException   if the arguments' types prevent them from
     *                              being compared by this comparator.
     */
    @Override
    public final int compare(final NewspaperDao.TypeCount result1, final NewspaperDao.TypeCount result2) {
        // Orders entries by the item's localized name using the given collator, so its locale and
        // strength decide how case and accents rank. Equal names compare as 0.
        return this.collator.compare(result1.type.getLocalizedName(), result2.type.getLocalizedName());
    }
}
