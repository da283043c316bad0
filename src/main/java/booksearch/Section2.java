/*
 * Three section keys whose entries are exposed as a Kotlin EnumEntries list, built once from
 * values() in declaration order.
 */
package booksearch;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
public enum Section2 {
    featured,
    newreleases,
    justadded;

    private static final EnumEntries<Section2> ENTRIES;

    public static EnumEntries<Section2> getEntries() {
        return ENTRIES;
    }

    static {
        Section2[] entries = values();
        ENTRIES = EnumEntriesKt.enumEntries(entries);
    }
}
