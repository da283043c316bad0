/*
 * Gson model holding an encrypted content key from "encrypted_value".
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class ContentKey(
    @SerializedName("encrypted_value") var encryptedValue: String
)
