package app.featured

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent
import com.google.gson.annotations.SerializedName
import metadata.MetaDto

/** The featured content of a hotspot (catalog/v1/featured/hotspot): its items and paging meta. */
data class FeaturedData(
    @SerializedName("items") val items: List<FeaturedContent>?,
    @SerializedName("meta") val meta: MetaDto?
)
