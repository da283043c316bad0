/*
 * Pairs a publisher's id with an optional name, compared by value.
 */
package app.publication2

data class PublicationPublisherEntity(
    val id: Long,
    val name: String?
)
