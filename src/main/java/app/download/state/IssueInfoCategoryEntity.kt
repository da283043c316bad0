/*
 * Immutable category record used by IssueInfoEntity, holding identifier, name and type strings.
 */
package app.download.state

data class IssueInfoCategoryEntity(
    val categoryId: String,
    val name: String,
    val type: String
)
