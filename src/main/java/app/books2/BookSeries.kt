package app.books2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A series a book belongs to, with the book's number in it.
 */
data class BookSeries(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("number")
    val number: String? = null
) : Serializable
