/*
 * Category of an issue as read from JSON, with empty-string defaults for absent keys; toCategory
 * copies the three fields into an IssueInfoCategoryEntity.
 */
package app.issue

import app.download.state.IssueInfoCategoryEntity
import com.google.gson.annotations.SerializedName

data class IssueInfoCategoryDto(
    @SerializedName("CategoryId") private var categoryId: String = "",
    @SerializedName("Name") private var name: String = "",
    @SerializedName("Type") private var type: String = ""
) {

    fun toCategory(): IssueInfoCategoryEntity {
        return IssueInfoCategoryEntity(categoryId = categoryId, name = name, type = type)
    }

}
