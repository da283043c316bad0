/*
 * Gson model pairing an entry's relativePosition with its position, both plain ints.
 */
package app.archive

import com.google.gson.annotations.SerializedName

data class PositionLocation(
    @SerializedName("relativePosition")
    val relativePosition: Int,
    @SerializedName("position")
    val position: Int
) {
    override fun toString(): String =
        "PageListPositionLocation(relativePosition=$relativePosition, position=$position)"
}
