/*
 * Lists three ways to settle a conflict (Skip, Overwrite, Merge) and exposes them as an
 * EnumEntries list built once from values().
 */
package app.accountsync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
public enum ConflictResolution {
    Skip,
    Overwrite,
    Merge;

    private static final EnumEntries<ConflictResolution> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConflictResolution> getEntries() {
        return ENTRIES;
    }
}
