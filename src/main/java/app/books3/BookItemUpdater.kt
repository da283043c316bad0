package app.books3

import androidx.lifecycle.Observer
import app.catalog.filterpopup.BaseFilterArgs
import app.catalog.filterpopup.SingleFilterArgs
import com.evsanor.pressreader.android.books.BooksCatalogFragment

/**
 * Follows the books catalog's filter events: a chosen filter is applied to the list's toolbar
 * (the list for it is opened by the fragment's filter event handler).
 */
class BookItemUpdater(
    private val fragment: BooksCatalogFragment
) : Observer<BaseFilterArgs> {
    override fun onChanged(value: BaseFilterArgs) {
        val filter = (value as? SingleFilterArgs)?.filter ?: return
        fragment.toolbar2?.applyFilter(filter)
    }
}
