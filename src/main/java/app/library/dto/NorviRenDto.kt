/*
 * Gson model read from the one-letter JSON keys d, w and h, plus cid.
 */
package app.library.dto

import app.catalog.entities.NorviRenEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

data class NorviRenDto(
    @SerializedName("cid") val cid: String,
    @SerializedName("d") val date: Date?,
    @SerializedName("w") val width: Int?,
    @SerializedName("h") val height: Int?
) {
    /**
     * All four values are copied unchanged into NorviRenEntity, so a missing date or size stays
     * null.
     */
    fun toReadProgress() = NorviRenEntity(cid, date, width, height)
}
