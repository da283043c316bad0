/*
 * Describes one active license for a book: the product and sponsor behind it, its order id, and
 * start and expiry dates kept as strings.
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class BookActiveLicense(
    @SerializedName("bookId")
    val bookId: String,

    @SerializedName("product")
    val product: BookProduct,

    @SerializedName("startDate")
    val startDate: String,

    @SerializedName("expiryDate")
    val expiryDate: String,

    @SerializedName("sponsor")
    val sponsor: BookSponsor,

    @SerializedName("orderId")
    val orderId: String
)
