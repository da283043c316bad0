package coroutine.intrinsics;

import common.EnumSupport;
import enums.EnumEntries;

public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    /**
     * Built once, so getEntries avoids values() cloning on each call.
     */
    private static final EnumEntries ENTRIES = EnumSupport.entriesOf(values());

    public static EnumEntries<CoroutineState> getEntries() {
        return ENTRIES;
    }
}
