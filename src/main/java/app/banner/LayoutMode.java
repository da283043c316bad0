package app.banner;

import a0.a0_2;
import kotlin.enums.EnumEntries;
public enum LayoutMode {
    List,
    GridSmall,
    Grid,
    Newsstand,
    Carousel;

    /**
     * Built once from values(), so it follows declaration order.
     */
    private static final EnumEntries<LayoutMode> ENTRIES = a0_2.A(LayoutMode.values());

    public static EnumEntries<LayoutMode> getEntries() {
        return ENTRIES;
    }
}
