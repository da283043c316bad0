/*
 * Models one top-level catalog filter with its title, type, icon and category items as a list
 * item, with value equality over all five fields.
 */
package catalog3

import app.catalog.filter.CatalogFilter as CatalogFilterType
import app.catalog.CatalogListItem

class CatalogTopLevelFilterItem(val title: String,
                                val type: CatalogFilterType,
                                val isTopLevel: Boolean,
                                val icon: Any?,
                                val items: List<CategoryItem>) : CatalogListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CatalogTopLevelFilterItem) return false

        if (title != other.title) return false
        if (type != other.type) return false
        if (isTopLevel != other.isTopLevel) return false
        if (icon != other.icon) return false
        if (items != other.items) return false

        return true
    }

    /**
     * Combines the field hashes with the usual multiply-by-31 scheme. A null icon contributes 0,
     * which matches equals, since equals compares icon with a null-safe !=.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + isTopLevel.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + items.hashCode()
        return result
    }

    /**
     * Derived only from type, so two filters of the same type get the same id even when their
     * titles or items differ.
     */
    override val itemId: Long get() {
        return type.hashCode().toLong()
    }

    override fun toString(): String {
        return "CatalogTopLevelFilterItem(title=$title, type=$type, isTopLevel=$isTopLevel, icon=$icon, items=$items)"
    }
}
