package app.di4;

import app.enums.EntryList;
import kotlin.enums.EnumEntriesKt;

public enum TrackerType {
    PressReader(),
    Appsflyer();

    /**
     * Built once from values(); declaration order fixes entry order and ordinals.
     */
    private static final EntryList $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EntryList<TrackerType> getEntries() {
        return $ENTRIES;
    }
}
