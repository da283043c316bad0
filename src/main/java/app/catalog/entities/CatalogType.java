/*
 * Enumerates the catalog dimensions; each constant carries the string identifier that getType()
 * returns.
 */
package app.catalog.entities;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

import types.Typed;

public enum CatalogType implements Typed {

    PUBLICATION_TYPES("publication-types"),
    COUNTRIES("countries"),
    LANGUAGES("languages"),
    CATEGORIES("categories");

    /**
     * Built once from values(), so getEntries returns the same shared list instead of a new array
     * on each call.
     */
    private static final EnumEntries<CatalogType> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String type;

    CatalogType(String type) {
        this.type = type;
    }

    public static EnumEntries<CatalogType> getEntries() {
        return ENTRIES;
    }

    @Override
    public String getType() {
        return type;
    }
}
