/*
 * Bundles a BookBookmarks value with one Boolean flag as a single value.
 */
package app.sync

data class AddOrRemoveBookmarkResult(
val bookmarks: BookBookmarks,
val isBookmarked: Boolean,
)
