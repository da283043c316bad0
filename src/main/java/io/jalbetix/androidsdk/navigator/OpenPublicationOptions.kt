package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass
import io.jalbetix.androidsdk.publication.Locator

/** Where to open a publication and with which view settings; either may be null. */
@JsonClass(generateAdapter = true)
data class OpenPublicationOptions(val locator: Locator?, val viewSettings: ViewSettings?)
