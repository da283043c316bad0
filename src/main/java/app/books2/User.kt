package app.books2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The user a licence was issued to.
 */
data class User(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Serializable
