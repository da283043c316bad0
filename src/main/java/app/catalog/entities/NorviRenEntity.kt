/*
 * Holds a cid plus an optional date, width and height.
 */
package app.catalog.entities

import java.util.Date

data class NorviRenEntity(
        val cid: String,
        val date: Date?,
        val width: Int?,
        val height: Int?
)
