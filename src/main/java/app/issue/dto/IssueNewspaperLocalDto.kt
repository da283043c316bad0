/*
 * Newspaper settings for an issue, with optional colour, language and name but a required
 * masthead.
 */
package app.issue.dto

import app.masthead.local.MastheadLocalDto

data class IssueNewspaperLocalDto (
    val culture: String,
    val enableSmart: Boolean,
    val imageBackgroundColor: String?,
    val isoLanguage: String?,
    val name: String?,
    val masthead: MastheadLocalDto
)
