/*
 * Holds an optional filter, an optional category list and an anchor view as one BaseFilterArgs
 * value.
 */
package app.catalog.filterpopup

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

class CategoryFilterArgs(val filter: NewspaperFilter?,
                         categories: ArrayList<HubItem.Category>?,
                         val anchor: View) : BaseFilterArgs() {
    /**
     * This is the caller's own list object, not a copy, so edits through either reference show in
     * both.
     */
    val categories: MutableList<HubItem.Category>? = categories
}
