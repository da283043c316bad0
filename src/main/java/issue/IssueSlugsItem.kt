/*
 * Carries the country and newspaper slug strings for one newspaper.
 */
package issue

data class IssueSlugsItem(val country: String,
                          val newspaper: String)
