/*
 * Holds sponsor details, each optional: name, logo URL and brought-by text.
 */
package issue

data class IssueSponsorItem(val name: String?,
                            val logoUrl: String?,
                            val broughtBy: String?)
