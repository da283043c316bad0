/*
 * Names the screens and reading positions where an ad can be placed, each with the string that
 * getPlacement returns; getEntries gives the constants as a Kotlin entries list built once when
 * the enum loads.
 */
package ads2;
import kotlin.enums.EnumEntriesKt;

public enum ArticlePlacement {

    HOME("home"),

    EXPLORE("explore"),

    DOWNLOADED("downloaded"),

    ORDER("order"),

    PAGE_0("page0"),

    /**
     * The string differs from the constant name: PAGE_N1 maps to "pagenplus1".
     */
    PAGE_N1("pagenplus1"),

    ARTICLE("article"),

    FIRST_ARTICLE("firstarticle");

    private final String placement;

    public static final Companion Companion = new Companion();
    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    ArticlePlacement(final String placement) {
        this.placement = placement;
    }

    public final String getPlacement() {
        return this.placement;
    }

    public static kotlin.enums.EnumEntries<ArticlePlacement> getEntries() {
        return $ENTRIES;
    }

    public static final class Companion {

    }
}
