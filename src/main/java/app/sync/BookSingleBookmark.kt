package app.sync

import com.google.gson.annotations.SerializedName

import io.jalbetix.androidsdk.publication.Locator
import java.util.Date

/**
 * pageLabel and createdAt are private but still serialized, compared by equals and printed by
 * toString.
 */
data class BookSingleBookmark(
    @SerializedName(value = "title")
    val title: String,
    @SerializedName(value = "text")
    val text: String,
    @SerializedName(value = "pageLabel")
    private val pageLabel: String = "",
    @SerializedName(value = "createdAt")
    private val createdAt: Date,
    @SerializedName(value = "startLocation")
    val startLocation: BookSingleLocation,
    @SerializedName(value = "endLocation")
    val endLocation: BookSingleLocation,
) {

    /** A bookmark of [text] at the reader's current [location] (an empty location when none was given). */
    constructor(text: String, location: Locator?) : this(
        title = location?.title ?: "",
        text = text,
        createdAt = Date(),
        startLocation = BookSingleLocation.LocatorConverter.fromLocator(location ?: Locator(href = "")),
        endLocation = BookSingleLocation.LocatorConverter.fromLocator(location ?: Locator(href = "")),
    )

    /** True when [locator]'s position lies in this bookmark's range, both ends inclusive. */
    fun belongs(locator: Locator): Boolean =
        locator.locations?.position?.let { it in startLocation.position..endLocation.position } ?: false
}
