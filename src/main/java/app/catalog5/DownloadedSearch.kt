package app.catalog5

import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter

/**
 * The search within downloaded publications (the My Library category): the filter it runs with
 * and the text typed for it.
 */
class DownloadedSearch {
    var filter: NewspaperFilter = createAllFilter()
    val query = MutableLiveData<String>()

    /** Back to no query over all publications. */
    fun clear() {
        filter = createAllFilter()
        query.value = ""
    }
}
