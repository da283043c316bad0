/*
 * Data class holding a single cid string, so equality compares only cid.
 */
package app.favorites

data class FavoriteEntity(
    val cid: String,
)
