package indexing

import com.evsanor.pressreader.android.GApp
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import com.google.firebase.appindexing.Indexable

/**
 * Yields the index entry of one catalog issue: its title, the app link that opens it, and its
 * thumbnail on the image server (when the server's address is known).
 */
suspend fun SequenceScope<Indexable>.yieldIndexables(issue: CatalogIssue, imageUrl: String?) {
    val cid = issue.cid ?: return
    val title = issue.title ?: return
    val scheme = GApp.sInstance.getString(R.string.scheme)
    val builder = Indexable.Builder()
        .setName(title)
        .setUrl("$scheme://open?cid=$cid")
    if (!imageUrl.isNullOrEmpty()) {
        builder.setImage("$imageUrl?cid=$cid&page=1")
    }
    yield(builder.build())
}
