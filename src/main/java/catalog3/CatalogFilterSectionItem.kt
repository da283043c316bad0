/*
 * Wraps the top-level filters as one catalog list item that compares by its filter list.
 */
package catalog3

import app.catalog.CatalogListItem

class CatalogFilterSectionItem(val filters: List<CatalogTopLevelFilterItem>) : CatalogListItem {
    /**
     * This is a constant, so every section item reports the same id, 0.
     */
    override val itemId: Long get() {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CatalogFilterSectionItem) return false

        if (filters != other.filters) return false

        return true
    }

    override fun hashCode(): Int {
        return filters.hashCode()
    }

    override fun toString(): String {
        return "CatalogFilterSectionItem(filters=$filters)"
    }

}
