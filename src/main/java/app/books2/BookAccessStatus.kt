/*
 * Holds a book's access state as parsed by Gson, with dates kept as raw strings; available is a
 * var so markAvailable can set it to true after parsing.
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class BookAccessStatus(
    @SerializedName("available")
    var available: Boolean? = false,

    @SerializedName("startDate")
    val startDate: String? = null,

    @SerializedName("expiryDate")
    val expiryDate: String? = null,

    @SerializedName("product")
    val product: BookProduct? = null,

    @SerializedName("sponsor")
    val sponsor: BookSponsor? = null
) {
    fun markAvailable(){
        available = true
    }
}
