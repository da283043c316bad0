/*
 * Lists two notification kinds, PUSH and LOCATION, and exposes them as one Kotlin EnumEntries list
 * built once from values().
 */
package app.permission;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NotificationType {
    PUSH,
    LOCATION;

    public static EnumEntries<NotificationType> getEntries() {
        return $ENTRIES;
    }
    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
