package app.books2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The product a book licence was granted through.
 */
data class BookProduct(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Serializable
