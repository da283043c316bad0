/*
 * Describes a category by id, display name and type string.
 */
package issue

data class IssueInfoCategoryItem(
  val categoryId: String,
  val name: String,
  val type: String)
