/*
 * Four discovery kinds, each with an int value from 0 to 3 that matches its declaration order;
 * getEntries returns one list built once from values().
 */
package app.discovery;

import kotlin.enums.EnumEntriesKt;

public enum DiscoveryType {
    Interests(0), InterestsSearch(1), Publications(2), PublicationsSearch(3);

    private final int value;
    private static final kotlin.enums.EnumEntries<DiscoveryType> $ENTRIES =
            EnumEntriesKt.enumEntries(values());

    DiscoveryType(int index) {
        value = index;
    }

    public final int getValue() {
        return value;
    }

    public static kotlin.enums.EnumEntries<DiscoveryType> getEntries() {
        return $ENTRIES;
    }
}
