/*
 * Holds one catalog category, linked to its parent for tree nesting; equality and hashing use id2,
 * name, parent, level, displayName and slug, so order and serviceId are ignored and parents are
 * compared recursively.
 */
package catalog

/**
 * displayName and slug start out equal to the constructor name.
 */
class Category(id: String?, name: String?) : BaseEntity() {
    var id2: String? = id
    var name: String? = name
    var parent: Category? = null
    var level: Int = 0
    var order: Int = 0
    var displayName: String? = name
    var slug: String? = name

    /** The service the category belongs to; stored in BaseEntity.id (the categories table's service_id). */
    var serviceId: Long
        get() = id
        set(value) { id = value }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Category

        if (id2 != other.id2) return false
        if (name != other.name) return false
        if (parent != other.parent) return false
        if (level != other.level) return false
        if (displayName != other.displayName) return false
        if (slug != other.slug) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id2?.hashCode() ?: 0
        // A null name or displayName hashes to 0 through Kotlin's nullable hashCode extension.
        result = 31 * result + name.hashCode()
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + level
        result = 31 * result + displayName.hashCode()
        result = 31 * result + slug.hashCode()
        return result
    }

    override fun toString(): String {
        return "Category(id=$id2, name=$name)"
    }
}
