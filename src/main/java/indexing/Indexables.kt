package indexing

import appindexing.indexNewspaper
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.google.firebase.appindexing.Indexable

/**
 * Yields the index entries of one catalog issue (see appindexing.indexNewspaper): one per distinct
 * title, with its date, app link and thumbnail on the image server.
 */
suspend fun SequenceScope<Indexable>.yieldIndexables(issue: CatalogIssue, imageUrl: String?) {
    yieldAll(indexNewspaper(issue, imageUrl.orEmpty()))
}
