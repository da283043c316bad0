/*
 * Lists the ad slots a page can hold, each paired with the lowercase string that getPosition
 * returns; getEntries exposes the constants as a Kotlin entries list built once at class load.
 */
package ads2;

import kotlin.enums.EnumEntriesKt;

public enum AdPosition {

    TOP("top"),

    TOPFIXED("topfixed"),

    INLINE("inline"),

    BOTTOM("bottom"),

    INTERSTITIAL("interstitial");

    /**
     * The slot's string value; for example, INLINE holds "inline".
     */
    private final String position;

    public static final Companion Companion = new Companion();
    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    AdPosition(final String position) {
        this.position = position;
    }

    public final String getPosition() {
        return this.position;
    }

    public static kotlin.enums.EnumEntries<AdPosition> getEntries() {
        return $ENTRIES;
    }

    public static final class Companion {

    }
}
