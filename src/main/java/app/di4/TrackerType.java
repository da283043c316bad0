package app.di4;

import app.enums.EntryList;

import app.support.EnumSupport;

public enum TrackerType {
    PressReader(),
    Appsflyer();

    /**
     * Built once from values(); declaration order fixes entry order and ordinals.
     */
    private static final EntryList $ENTRIES = EnumSupport.entriesOf(values());

    public static EntryList<TrackerType> getEntries() {
        return $ENTRIES;
    }
}
