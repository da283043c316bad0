/*
 * A category parsed by Gson that may point to a parent category, so a chain runs upward, and
 * toString renders that whole chain recursively.
 */
package app.books2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Without a parent the string ends in ".null", e.g. "3.Fiction.fiction.10.null".
 */
data class Category(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("slug")
    val slug: String? = null,

    @SerializedName("count")
    val count: Int? = null,

    @SerializedName("parent")
    val parent: Category? = null
) : Serializable {
    // Dot-separated fields, followed by the parent chain
    override fun toString(): String = "${id}.${name}.${slug}.${count}.${parent?.toString()}"
}
