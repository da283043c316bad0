/*
 * Gson model pairing a content key with a user key.
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class Encryption(
    @SerializedName("content_key")
    var contentKey: ContentKey,
    @SerializedName("user_key")
    var userKey: UserKey
)
