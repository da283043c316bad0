package app.book.model

import io.jalbetix.androidsdk.publication.Link

/**
 * Pairs a publication Link with the integer nesting level it sits at.
 */
data class BookLink(
    val link: Link,
    val nestingLevel: Int
)
