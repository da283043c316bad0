/*
 * Describes one top-level catalog item as Gson reads it from JSON, with the same scalar fields as
 * a category entry plus an optional list of nested categories. Only categories and slug can be
 * read from outside. The rest stay private but still take part in equality, hashing and toString,
 * so two items with equal slugs can still differ. An unset lateinit string makes those methods
 * throw when it is reached.
 */
package app.catalog6

import com.google.gson.annotations.SerializedName

class CatalogRootItemDto {

    /**
     * Null when the key is absent. Lists are compared element by element through each category's
     * own equals.
     */
    @SerializedName(value = "categories")
    var categories: List<CatalogRootItemCategoryDto>? = null
        private set

    @SerializedName(value = "id")
    private var id: Long = 0L

    @SerializedName(value = "name")
    private lateinit var name: String

    @SerializedName(value = "displayName")
    private lateinit var displayName: String

    @SerializedName(value = "slug")
    lateinit var slug: String
        private set

    @SerializedName(value = "iso")
    private var iso: String? = null

    @SerializedName(value = "publicationsCount")
    private var publicationsCount: Int = 0

    @SerializedName(value = "titlePublicationCid")
    private var titlePublicationCid: String? = null

    @SerializedName(value = "isCountry")
    private var isCountry: Boolean = false

    @SerializedName(value = "displayNameLang")
    private lateinit var displayNameLang: String

    /**
     * The inner when stops at the first unequal field and checks categories first.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is CatalogRootItemDto -> false

        else -> {
            when {
                categories != other.categories -> false
                id != other.id -> false

                name != other.name -> false
                displayName != other.displayName -> false

                slug != other.slug -> false
                iso != other.iso -> false

                publicationsCount != other.publicationsCount -> false
                titlePublicationCid != other.titlePublicationCid -> false

                isCountry != other.isCountry -> false
                displayNameLang != other.displayNameLang -> false

                else -> true
            }
        }
    }

    /**
     * Starts from the categories list hash, or 0 when the list is null, then folds each field as
     * result*31 + next. An empty list seeds 1, which is the hash of any empty List.
     */
    override fun hashCode(): Int {
        var result = categories?.hashCode() ?: 0
        result = result * 31 + id.hashCode()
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

    override fun toString(): String = "CatalogRootItemDto(" +
            "categories=$categories, " +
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
