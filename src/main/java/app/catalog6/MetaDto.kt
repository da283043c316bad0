/*
 * Holds three integer counters from JSON. All are private, so they are visible only through
 * equality, hashing and toString.
 */
package app.catalog6

import com.google.gson.annotations.SerializedName

class MetaDto {

    @SerializedName(value = "totalCount")
    private var totalCount: Int = 0

    @SerializedName(value = "offset")
    private var offset: Int = 0

    @SerializedName(value = "limit")
    private var limit: Int = 0

    /**
     * There are no lateinit fields here, so equality never throws. Keys missing from the JSON
     * compare as the default 0.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is MetaDto -> return false
            else -> {
                if (totalCount !=
                    other.totalCount
                ) {
                    return false
                }
                if (offset != other.offset) {
                    return false
                }
                if (limit != other.limit) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Folds the three values in order. totalCount 100, offset 20 and limit 10 give
     * (100*31+20)*31+10 = 96730.
     */
    override fun hashCode(): Int {
        var result = totalCount
        result = result * 31 + offset
        result = result * 31 + limit
        return result
    }

    /**
     * Builds the text in one StringBuilder, for example MetaDto(totalCount=100, offset=20,
     * limit=10).
     */
    override fun toString(): String {
        return StringBuilder("MetaDto(totalCount=").append(totalCount).append(", offset=").append(offset)
            .append(", limit=").append(limit).append(')').toString()
    }


}
