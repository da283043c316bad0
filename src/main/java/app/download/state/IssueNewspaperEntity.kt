/*
 * Newspaper details for an issue, carrying masthead data; language, name and background colour are
 * nullable.
 */
package app.download.state

import app.masthead.MastheadEntity

data class IssueNewspaperEntity(
    val culture: String,
    val enableSmart: Boolean,
    val imageBackgroundColor: String?,
    val isoLanguage: String?,
    val name: String?,
    val mastheads: MastheadEntity
)
