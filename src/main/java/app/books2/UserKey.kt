package app.books2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The user key part of a licence's encryption: the hint shown for the passphrase, the hash
 * algorithm and the value that checks the key.
 */
data class UserKey(
    @SerializedName("text_hint")
    var textHint: String? = null,
    @SerializedName("algorithm")
    var algorithm: String? = null,
    @SerializedName("key_check")
    var keyCheck: String? = null
) : Serializable
