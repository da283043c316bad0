/*
 * Two sort orders, relevance and date. getEntries returns a Kotlin EnumEntries list built once
 * from values().
 */
package app.remote;

public enum SortOrder {
    Relevance,
    Date;

    private static final kotlin.enums.EnumEntries<SortOrder> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<SortOrder> getEntries() {
        return $ENTRIES;
    }
}
