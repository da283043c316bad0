package app.database;

import java.text.Collator;
import java.util.Comparator;

import catalog.Category;

public final class CategoryNameComparator implements Comparator<Category> {

    public final Collator collator;

    public CategoryNameComparator(final Collator collator) {
        this.collator = collator;
    }

    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.<p>
     *
     * @param category the first object to be compared.
     * @param category2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
     * first argument is less than, equal to, or greater than the
     * second.
     * @throws NullPointerException if an argument is null and this
     *                              comparator does not permit null arguments
     * @throws ClassCastException   if the arguments' types prevent them from
     *                              being compared by this comparator.
     */
    @Override
    public final int compare(final Category category, final Category category2) {
        // Orders by displayName using the given collator, so its locale and strength decide how
        // case and accents rank. Equal names compare as 0, which keeps input order under a stable
        // sort.
        return this.collator.compare(category.getDisplayName(), category2.getDisplayName());
    }
}
