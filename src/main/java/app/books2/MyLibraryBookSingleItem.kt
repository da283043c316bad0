/*
 * One library entry: a book id, whether it is a sample, and a timestamp string with no default.
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class MyLibraryBookSingleItem(

    @SerializedName("isSample")
    val isSample: Boolean = false,

    @SerializedName("bookId")
    val bookId: Int = 0,

    @SerializedName("timestamp")
    val timestamp: String
)
