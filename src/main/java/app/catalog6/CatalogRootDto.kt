/*
 * Holds the parsed top-level catalog response, a list of item DTOs plus a MetaDto, mapped from
 * JSON keys by Gson, with value-style equality over both fields.
 */
package app.catalog6

import com.google.gson.annotations.SerializedName

class CatalogRootDto {

    @SerializedName(value = "items")
    lateinit var items: List<CatalogRootItemDto>
        private set

    @SerializedName(value = "meta")
    private lateinit var meta: MetaDto

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true

            other !is CatalogRootDto -> return false

            else -> {

                if (items != other.items) {
                    return false
                }
                if (meta != other.meta) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Combines the two hashes as items*31 + meta, so hashes 2 and 5 give 67. Reading either
     * lateinit field while it is unset throws.
     */
    override fun hashCode(): Int {
        val items = this.items.hashCode()
        return items * 31 + meta.hashCode()
    }

    override fun toString(): String {
        return "CatalogRootDto(items=$items, meta=$meta)"
    }
}
