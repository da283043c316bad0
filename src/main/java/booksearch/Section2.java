package booksearch;

import enums.EnumEntries;

import enumsupport.EnumSupport;

public enum Section2 {
    featured,
    newreleases,
    justadded;

    private static final EnumEntries<Section2> ENTRIES;

    public static EnumEntries<Section2> getEntries() {
        return ENTRIES;
    }

    static {
        // Built once from values(), which lists the constants in declaration order.
        Section2[] entries = values();
        ENTRIES = EnumSupport.entriesOf(entries);
    }
}
