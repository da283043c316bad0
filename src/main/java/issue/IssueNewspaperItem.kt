/*
 * Holds a newspaper name with masthead details; the culture argument is taken but not stored.
 */
package issue

import app.masthead.item.MastheadItem

class IssueNewspaperItem(culture: String,
                         val name: String,
                         val details: MastheadItem)
