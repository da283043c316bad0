/*
 * Gson holder for a cid, with optional date, width and height under one-letter keys.
 */
package app.norviren

import com.google.gson.annotations.SerializedName
import java.util.Date

data class NorviRenDto(
    @SerializedName("cid") val cid: String,
    @SerializedName("d") val date: Date?,
    @SerializedName("w") val width: Int?,
    @SerializedName("h") val height: Int?
)
