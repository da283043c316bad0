package utils

/** Slugs of catalog categories: the category id in its decimal form. */
object SlugUtils {
    fun toSlug(id: Long): String = id.toString()
}
