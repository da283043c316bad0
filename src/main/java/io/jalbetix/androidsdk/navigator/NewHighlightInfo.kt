package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass
import io.jalbetix.androidsdk.publication.Locator

/** A highlight to draw: its id, the locators where it starts and ends, and its CSS colour. */
@JsonClass(generateAdapter = true)
data class NewHighlightInfo(val id: String, val start: Locator, val end: Locator, val color: String)
