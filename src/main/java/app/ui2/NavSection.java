/*
 * Navigation sections, each carrying a string value such as "home" or "library". getEntries
 * returns the constants in declaration order, built once from values().
 */
package app.ui2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
public enum NavSection
{
    HOME("home"),
    EXPLORE("explore"),
    LIBRARY("library"),
    ORDER("order"),
    PAGE_0("page0"),
    PAGE_N1("pageN"),
    NONE("");

    public static EnumEntries<NavSection> getEntries() {
        return ENTRIES;
    }
    public final String getValue() {
        return this.value;
    }
    private static final EnumEntries<NavSection> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;
    NavSection(String value)
    {
        this.value = value;
    }
}
