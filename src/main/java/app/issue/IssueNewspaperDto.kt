/*
 * Newspaper metadata from the issue info response, exposed only through getters. Culture defaults
 * to an empty string and mastheads to a default MastheadDto when absent, while the colour,
 * language and name stay null unless the JSON supplies them, so callers must handle null.
 */
package app.issue

import app.masthead2.MastheadDto
import com.google.gson.annotations.SerializedName

data class IssueNewspaperDto(
    @SerializedName("Culture") private var culture: String = "",
    @SerializedName("EnableSmart") private var enableSmart: Boolean = false,
    @SerializedName("ImageBackgroundColor") private var imageBackgroundColor: String? = null,
    @SerializedName("ISOLanguage") private var isoLanguage: String? = null,
    @SerializedName("Name") private var name: String? = null,
    @SerializedName("Mastheads") private var mastheads: MastheadDto = MastheadDto()
) {

    fun getCulture(): String {
        return culture
    }

    fun isEnableSmart(): Boolean {
        return enableSmart
    }

    fun getImageBackgroundColor(): String? {
        return imageBackgroundColor
    }

    fun getIsoLanguage(): String? {
        return isoLanguage
    }

    fun getMastheads(): MastheadDto {
        return mastheads
    }

    fun getName(): String? {
        return name
    }
}
