/*
 * Holds extension helpers for publication links and publication text size.
 */
package app.book.model

import io.jalbetix.androidsdk.publication.Link
import io.jalbetix.androidsdk.publication.Publication

/**
 * Drops everything from the last '#' on; an href without '#' comes back unchanged.
 */
fun Link.withoutFragment() = href.substringBeforeLast('#')

/**
 * Sums textLength over processedResources; a null list yields 0.
 */
internal fun Publication.totalTextLength(): Int = this.processedResources
    ?.asSequence()
    ?.map { it.textLength }
    ?.fold(0) { accumulator, i ->  accumulator + i }
    ?: 0
