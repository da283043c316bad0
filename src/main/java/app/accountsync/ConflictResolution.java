package app.accountsync;

import enumutil.EnumSupport;

import enums.EnumEntries;

public enum ConflictResolution {
    Skip,
    Overwrite,
    Merge;

    /**
     * Built once from values(), so entry order follows declaration order.
     */
    private static final EnumEntries<ConflictResolution> ENTRIES = EnumSupport.entriesOf(values());

    public static EnumEntries<ConflictResolution> getEntries() {
        return ENTRIES;
    }
}
