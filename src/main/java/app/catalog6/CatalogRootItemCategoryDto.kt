/*
 * Describes one category entry that Gson reads from JSON, filling the fields by reflection even
 * though their setters are private. Equality, hashing and the text form all cover the nine fields
 * in the same order, so two instances match only when every value agrees. The non-null lateinit
 * strings must be present in the parsed data, or these methods may throw when they reach them.
 */
package app.catalog6

import com.google.gson.annotations.SerializedName

class CatalogRootItemCategoryDto {

    @SerializedName(value = "id")
    var id: Long = 0L
        private set

    @SerializedName(value = "name")
    lateinit var name: String
        private set

    @SerializedName(value = "displayName")
    lateinit var displayName: String
        private set

    @SerializedName(value = "slug")
    lateinit var slug: String
        private set

    /**
     * Nullable, so a missing key leaves null rather than an unset lateinit. hashCode counts a null
     * here as 0.
     */
    @SerializedName(value = "iso")
    var iso: String? = null
        private set

    @SerializedName(value = "publicationsCount")
    var publicationsCount: Int = 0
        private set

    @SerializedName(value = "titlePublicationCid")
    var titlePublicationCid: String? = null
        private set

    @SerializedName(value = "isCountry")
    var isCountry: Boolean = false
        private set

    @SerializedName(value = "displayNameLang")
    lateinit var displayNameLang: String
        private set

    /**
     * Compares field by field and returns false at the first difference, so later fields are not
     * read once one differs.
     */
    override fun equals(other: Any?): Boolean {

        when {

            this === other -> return true

            other !is CatalogRootItemCategoryDto -> return false

            else -> {

                if (id != other.id) {
                    return false
                }
                if (name != other.name) {
                    return false
                }
                if (displayName != other.displayName) {
                    return false
                }
                if (slug != other.slug) {
                    return false
                }
                if (iso != other.iso) {
                    return false
                }
                if (publicationsCount != other.publicationsCount) {
                    return false
                }
                if (titlePublicationCid != other.titlePublicationCid) {
                    return false
                }
                if (isCountry != other.isCountry) {
                    return false
                }
                if (displayNameLang != other.displayNameLang) {
                    return false
                }
            }
        }

        return true

    }

    /**
     * Folds the fields as result*31 + next, and Int overflow wraps silently. For example, id 1
     * seeds 1. A true isCountry adds Boolean's 1231, while false adds 1237.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + displayName.hashCode()
        result = result * 31 + slug.hashCode()
        result = result * 31 + (iso?.hashCode() ?: 0)
        result = result * 31 + publicationsCount
        result = result * 31 + (titlePublicationCid?.hashCode() ?: 0)
        result = result * 31 + isCountry.hashCode()
        result = result * 31 + displayNameLang.hashCode()
        return result
    }

    /**
     * Prints every field, with nulls shown as "null".
     */
    override fun toString(): String {
        return "CatalogRootItemCategoryDto(" +
                "id=$id, " +
                "name=$name, " +
                "displayName=$displayName, " +
                "slug=$slug, " +
                "iso=$iso, " +
                "publicationsCount=$publicationsCount, " +
                "titlePublicationCid=$titlePublicationCid, " +
                "isCountry=$isCountry, " +
                "displayNameLang=$displayNameLang" +
                ")"
    }
}
