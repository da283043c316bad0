package app.books2

import com.google.gson.annotations.SerializedName

/** The answer to a license renewal (v1/books/{id}/license/renew), read with Gson. */
data class BookRenewLicense(
    @SerializedName("status")
    val status: Status? = null,

    /** A message for the user about the renewal, shown before the book opens. */
    @SerializedName("message")
    val message: BookRenewLicenseMessage? = null
) {
    enum class Status {
        @SerializedName("renewed") RENEWED,
        @SerializedName("purchaseRequired") PURCHASE_REQUIRED,
        @SerializedName("notRenewed") NOT_RENEWED
    }
}
