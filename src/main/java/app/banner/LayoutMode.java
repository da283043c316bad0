/*
 * Declares five layout modes, from List to Carousel, exposed as a Kotlin EnumEntries list built
 * once from values().
 */
package app.banner;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum LayoutMode {
    List,
    GridSmall,
    Grid,
    Newsstand,
    Carousel;

    private static final EnumEntries<LayoutMode> ENTRIES = EnumEntriesKt.enumEntries(LayoutMode.values());

    public static EnumEntries<LayoutMode> getEntries() {
        return ENTRIES;
    }
}
