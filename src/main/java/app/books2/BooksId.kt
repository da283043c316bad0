/*
 * Gson model for a list of book ids read from "ids".
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class BooksId(
    @SerializedName("ids")
    val ids: List<String>
)
