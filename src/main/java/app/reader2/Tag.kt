/*
 * Holds a tag's numeric id, name and weight as value-compared data.
 */
package app.reader2

data class Tag(val id: Int, val name: String, val weight: Double)
