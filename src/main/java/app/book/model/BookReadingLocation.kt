package app.book.model

import io.jalbetix.androidsdk.publication.Locator

/**
 * Holds optional local and remote reading locators, plus a device name and timestamp string.
 */
data class BookReadingLocation(
    val local: Locator? = null,
    val remote: Locator? = null,
    val deviceName: String = "",
    val timestamp: String = "",
)
