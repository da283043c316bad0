/*
 * Country and newspaper slugs for an issue, empty when absent from the JSON, copied into an
 * IssueSlugsEntity by toSlugs.
 */
package app.issue

import app.download.state.IssueSlugsEntity
import com.google.gson.annotations.SerializedName

data class IssueSlugsDto(
    @SerializedName("Country") private var country: String = "",
    @SerializedName("Newspaper") private var newspaper: String = ""
) {

    fun toSlugs(): IssueSlugsEntity {
        return IssueSlugsEntity(country = country, newspaper = newspaper)
    }

}
