/*
 * Models a featured item as one of three sealed variants: publication, document or empty. Each is
 * tagged with a FeaturedContentType. Gson handles the whole class through
 * FeaturedContentTypeAdapter and the type enum through FeaturedContentHotSpotTypeAdapter. item
 * gives the wrapped data's contentState, or ContentState.Empty for the empty variant.
 */
package com.evsanor.pressreader.android.v3.featured.data.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import app.content.ContentState
import content.FeaturedDocument
import publication.FeaturedPublication

@JsonAdapter(FeaturedContentTypeAdapter::class)
sealed class FeaturedContent(
    @SerializedName("type")
    val type: FeaturedContentType
) {
    @JsonAdapter(FeaturedContentHotSpotTypeAdapter::class)
    enum class FeaturedContentType {
        @SerializedName("Publication")
        PUBLICATION,
        @SerializedName("Document")
        DOCUMENT,
        /**
         * EMPTY has no serialized name; the enum adapter reads unknown type strings as EMPTY.
         */
        EMPTY
    }

    val item: ContentState
        get() {
            // The when is exhaustive over the sealed subclasses, so adding a variant requires a
            // new branch here.
            return when (this) {
                is DocumentContent -> data.contentState
                is PublicationContent -> data.contentState
                is EmptyContent -> ContentState.Empty
            }
        }

    data class PublicationContent(
        @SerializedName("id")
        val id: String?,
        @SerializedName("data")
        val data: FeaturedPublication
    ) : FeaturedContent(FeaturedContentType.PUBLICATION)

    data class DocumentContent(
        @SerializedName("id")
        val id: String?,
        @SerializedName("data")
        val data: FeaturedDocument
    ) : FeaturedContent(FeaturedContentType.DOCUMENT)

    class EmptyContent() : FeaturedContent(FeaturedContentType.EMPTY)
}
