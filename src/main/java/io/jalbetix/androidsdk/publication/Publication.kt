package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

/**
 * A book's manifest as the reader's JavaScript navigator reads and writes it: metadata, links,
 * reading order, resources and navigation lists, plus the processed text resources, position
 * lists and content blobs the app adds ("fp:" fields, see [PublicationJsonAdapter]).
 */
@JsonClass(generateAdapter = true)
data class Publication(
        val metadata: Metadata,
        val links: List<Link>,
        val readingOrder: List<Link>,
        val resources: List<Link>? = null,
        val toc: List<Link>,
        val pageList: List<Link>? = null,
        val landmarks: List<Link>? = null,
        val loa: List<Link>? = null,
        val loi: List<Link>? = null,
        val lot: List<Link>? = null,
        val lov: List<Link>? = null,
        val processedResources: List<ProcessedResource>? = null,
        val tocPositionList: List<Locator>? = null,
        val pageListPositionList: List<Locator>? = null,
        val blobData: BlobData? = null
)
