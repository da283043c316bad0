package app.books2

import com.google.gson.annotations.SerializedName

/** A product through which a book can be obtained (v1/purchase/products), read with Gson. */
data class BookPurchaseProduct(
    @SerializedName("token")
    val token: String? = null,

    @SerializedName("price")
    private val price: Float? = null,

    /** The sponsor that offers the book through this product, if any. */
    @SerializedName("sponsor")
    val content: BookSponsor? = null
) {
    fun getPrice(): Float = price ?: 0f
}
