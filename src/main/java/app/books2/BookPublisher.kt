package app.books2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The publisher (or the seller, as Book.supplier) of a book.
 */
data class BookPublisher(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null
) : Serializable
