/*
 * Gson-mapped response carrying publication items and metadata; both fields stay null when the
 * JSON omits them.
 */
package com.evsanor.pressreader.android.v3.featured.data.model

import com.google.gson.annotations.SerializedName
import metadata.MetaDto

data class RecommendedPublicationsDto(@SerializedName("items") val items: List<FeaturedContent.PublicationContent>?, @SerializedName("meta") val meta: MetaDto?)
