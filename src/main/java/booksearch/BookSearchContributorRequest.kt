/*
 * Gson-serialized contributor filter pairing an id with a role string.
 */
package booksearch

import com.google.gson.annotations.SerializedName

data class BookSearchContributorRequest(
    @SerializedName("id")
    private val id: Int,
    @SerializedName("role")
    private val role: String,
)
