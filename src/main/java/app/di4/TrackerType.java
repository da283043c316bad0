/*
 * Lists the two analytics tracker kinds. getEntries returns a Kotlin EnumEntries list built once
 * from values().
 */
package app.di4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TrackerType {
    PressReader(),
    Appsflyer();

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TrackerType> getEntries() {
        return $ENTRIES;
    }
}
