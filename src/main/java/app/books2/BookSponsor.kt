package app.books2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The sponsor that brings a book to the reader, shown as "brought to you by".
 */
data class BookSponsor(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Serializable
