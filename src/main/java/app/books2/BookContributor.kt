package app.books2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A person who contributed to a book, with the ONIX role code of the contribution ("A01" is the
 * author).
 */
data class BookContributor(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("role")
    val role: String? = null
) : Serializable {
    fun hasRoleA01(): Boolean = role == ROLE_AUTHOR

    companion object {
        const val ROLE_AUTHOR = "A01"
    }
}
