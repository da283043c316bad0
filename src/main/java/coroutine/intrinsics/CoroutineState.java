/*
 * Three coroutine progress markers. getEntries returns one EnumEntries list built once from
 * values().
 */
package coroutine.intrinsics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CoroutineState> getEntries() {
        return ENTRIES;
    }
}
