package app.books2

import com.google.gson.annotations.SerializedName

/**
 * The message of a licence renewal: a text whose "{key}" placeholders are filled from args.
 */
data class BookRenewLicenseMessage(
    @SerializedName("defaultValue")
    val defaultValue: String = "",

    @SerializedName("args")
    val args: Map<String, String>? = null
)
