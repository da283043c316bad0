package search

/** A full-text article search: the text the user entered and the kind of search (0 for a plain text search). */
data class SearchQuery @JvmOverloads constructor(val text: String? = null, val type: Int = 0)
