/*
 * Immutable value pairing a category id with its name and type.
 */
package app.issue.dto

data class IssueInfoCategoryLocalDto(
    val categoryId: String,
    val name: String,
    val type: String
)
