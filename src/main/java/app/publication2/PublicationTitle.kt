/*
 * A named, indexed publication entry; as a plain class, it compares by identity.
 */
package app.publication2

class PublicationTitle(
    val name: String,
    val index: Int,
    val language: String?,
    val region: String?
) : PublicationItem
