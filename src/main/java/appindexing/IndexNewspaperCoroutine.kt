/*
 * Builds Firebase App Indexing documents for one catalog issue, lazily yielding one per distinct
 * title, each linked and imaged through the issue's cid.
 */
package appindexing

import android.text.TextUtils
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.Indexables
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun indexNewspaper(
    catalogItem: CatalogIssue,
    baseImageUrl: String
): Sequence<Indexable> = sequence {

    // The set keeps titles unique, and its iteration order, and so the yield order, is not fixed.
    val titlesToIndex = HashSet<String>()
    val dateFormatter = SimpleDateFormat("MMM d yyyy", Locale.getDefault())

    if (!TextUtils.isEmpty(catalogItem.title)) {
        titlesToIndex += catalogItem.title ?: ""
    }

    val searchTitle = catalogItem.searchTitle
    // The search title is added only when it differs from the title ignoring case, so "Daily" and
    // "DAILY" yield one document.
    if (!TextUtils.isEmpty(searchTitle) && !searchTitle.equals(catalogItem.title, true)) {
        titlesToIndex += searchTitle
    }

    // one indexable document per distinct title
    titlesToIndex.forEach { title ->
        val indexable = Indexables.noteDigitalDocumentBuilder().run {
            setName(title)
            // The text is the issue date in the default locale's MMM d yyyy form, or empty when no
            // date is set.
            setText(catalogItem.issueDate?.let { dateFormatter.format(it) } ?: "")
            setUrl("catalogapp://catalog.example/open?cid=${catalogItem.cid}")
            setImage("$baseImageUrl?cid=${catalogItem.cid}&width=110")
            setDateCreated(Date())
            build()
        }

        yield(indexable)
    }
}
