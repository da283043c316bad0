package metadata

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these three Int fields from the JSON keys named in the annotations.
 */
data class MetaDto(
    @SerializedName("totalCount")
    val totalCount: Int,
    @SerializedName("offset")
    val offset: Int,
    @SerializedName("limit")
    val limit: Int
)
