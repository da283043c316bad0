/*
 * Non-null country and newspaper slug strings for one issue.
 */
package app.download.state

data class IssueSlugsEntity(
    val country: String,
    val newspaper: String
)
