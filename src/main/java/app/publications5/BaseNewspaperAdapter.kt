package app.publications5

import android.graphics.Point
import book.BookOpener
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.HubItemViewAdapter
import io.reactivex.disposables.CompositeDisposable

/**
 * A hub row adapter of publication covers (featured cells, search carousels): the covers show
 * their titles when [showTitle] is passed, the row remembers the search [query] it was built for.
 */
abstract class BaseNewspaperAdapter @JvmOverloads constructor(
    baseUrl: String,
    pageSize: Point,
    showTitle: Boolean,
    subscription: CompositeDisposable,
    filterMode: NewspaperFilter.Mode?,
    openBookHelper: BookOpener? = null,
    /** The kind of cell the row shows (0: a plain cover). */
    @JvmField val cellType: Int = 0
) : HubItemViewAdapter(baseUrl, pageSize, false, subscription, filterMode ?: NewspaperFilter.Mode.All, openBookHelper, null) {

    init {
        this.showTitle = showTitle
    }

    /** The search text the row's covers were found for. */
    var query: String? = null

    /** Whether the row's publications have issues to show. */
    var haveIssues = false

    /** The row's subscriptions (the covers' download states). */
    val disposables: CompositeDisposable get() = subscription

    /** Empties the row and stops its covers' downloads (a recycled section). */
    fun clear() {
        submitList(null)
        subscription.clear()
    }
}
