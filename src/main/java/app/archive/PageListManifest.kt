/*
 * Gson model for a manifest whose fp:pageListPositionList key holds the page list positions.
 */
package app.archive

import com.google.gson.annotations.SerializedName

data class PageListManifest(
    @SerializedName("fp:pageListPositionList")
    val pageListPositionList: List<PageListPosition>
) {
    override fun toString(): String = "Manifest(pageListPositionList=$pageListPositionList)"
}
