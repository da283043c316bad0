/*
 * Maps a catalog issue to its cid, as a plain Kotlin function.
 */
package app.publications.hub

import com.evsanor.pressreader.android.core.catalog.CatalogIssue

object PublicationCidMapper : Function1<CatalogIssue, String> {
    override fun invoke(issue: CatalogIssue): String {
        return issue.cid
    }
}
