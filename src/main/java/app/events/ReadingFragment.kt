/*
 * Holds a file name with optional fragment and absolute offsets.
 */
package app.events

data class ReadingFragment(
    val filename: String,
    val fragmentStartOffset: Int?, val fragmentEndOffset: Int?,
    val absoluteStartOffset: Int?, val absoluteEndOffset: Int?
)
