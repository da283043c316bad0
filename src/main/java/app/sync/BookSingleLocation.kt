/*
 * Stores a reading location in JSON form and converts it to and from the SDK Locator. toLocator
 * copies href, type, position, relative position and partial CFI into a Locator, and
 * LocatorConverter.fromLocator builds one from a Locator.
 */
package app.sync

import android.os.Build

import com.google.gson.annotations.SerializedName

import io.jalbetix.androidsdk.publication.Location
import io.jalbetix.androidsdk.publication.Locator

data class BookSingleLocation(
    @SerializedName(value = "href")
    private val href: String,
    @SerializedName(value = "partialCfi")
    private val partialCfi: String,
    @SerializedName(value = "position")
    val position: Int,
    @SerializedName(value = "relativePosition")
    private val relativePosition: Int,
    @SerializedName(value = "type")
    private val type: String,
    @SerializedName(value = "deviceName")
    private val deviceName: String
) {

    /**
     * deviceName has no slot in the Locator and is dropped, and an empty type stays an empty
     * string rather than null.
     */
    fun toLocator(): Locator {
        return Locator(
            href = this.href,
            type = this.type,
            locations = Location(
                position = this.position,
                relativePosition = this.relativePosition,
                partialCfi = this.partialCfi
            )
        )
    }

    /**
     * A round trip is not exact: Locator(href = "a") with null locations becomes position 0 and
     * partialCfi "", and toLocator then returns a non-null Location(0, 0, "").
     */
    object LocatorConverter {
        // Missing locator values fall back to empty strings and zero; the device name is the current model.
        fun fromLocator(locator: Locator): BookSingleLocation {
            return BookSingleLocation(
                href = locator.href,
                type = locator.type ?: "",
                position = locator.locations?.position ?: 0,
                relativePosition = locator.locations?.relativePosition ?: 0,
                partialCfi = locator.locations?.partialCfi ?: "",
                deviceName = Build.MODEL
            )
        }
    }
}
