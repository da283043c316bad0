/*
 * Required country and newspaper slug strings, compared by value.
 */
package app.issue.dto

data class IssueSlugsLocalDto(
    val country: String,
    val newspaper: String
)
