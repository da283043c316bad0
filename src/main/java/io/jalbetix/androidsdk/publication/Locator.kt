/*
 * Moshi-mapped value holding a required href and six nullable fields that default to null when
 * omitted.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Locator(
    val href: String,
    val type: String? = null,
    val title: String? = null,
    val locations: Location? = null,
    val text: Text? = null,
    val resourceSize: Int? = null,
    val publicationSize: Int? = null,
)
