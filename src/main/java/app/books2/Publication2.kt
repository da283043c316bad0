/*
 * A publication record filled by Gson; getPublicationUrl returns the href of the first link whose
 * rel is "publication", or an empty string when none matches.
 */
package app.books2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Publication2 : Serializable {
    @SerializedName("user")
    val user: User? = null

    @SerializedName("id")
    val id: String? = null

    @SerializedName("encryption")
    val encryption: Encryption? = null

    @SerializedName("links")
    private lateinit var links: List<Link2>

    @SerializedName("rights")
    val rights: Rights? = null

    /**
     * links is lateinit, so it must have been set by deserialization before this call, or reading
     * it throws.
     */
    fun getPublicationUrl(): String {
        return links.firstOrNull{it.rel == "publication"}?.href ?: ""
    }
}
