/*
 * A Gson-mapped link where rel names the link's role and href its target; Publication2 picks its
 * publication URL from these by rel.
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class Link2(
    @SerializedName("rel")
    val rel: String,

    @SerializedName("href")
    val href: String,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("length")
    val length: Int? = null,

    @SerializedName("hash")
    val hash: String? = null
) {
    /**
     * Replaces the generated toString, so output starts with "Links" rather than the class name.
     */
    override fun toString(): String =
        "Links(rel=$rel, href=$href, type=$type, title=$title, length=$length, hash=$hash)"
}
