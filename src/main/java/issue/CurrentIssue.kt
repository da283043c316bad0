/*
 * Pairs an issue cid with an optional date.
 */
package issue

import java.util.Date

data class CurrentIssue(val cid: String, val date: Date?)
