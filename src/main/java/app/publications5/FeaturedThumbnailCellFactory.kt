/*
 * Builds the featured-publication cells on top of BaseNewspaperAdapter. It swaps in a ScaledCover
 * as the book item, sized from pageSize. It also sets whether the thumbnail's control panel shows
 * from a boolean resource.
 */
package app.publications5

import android.graphics.Point
import android.view.ViewGroup
import book.BookOpener as OpenBookHelper
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import newspaper.RoundedCover
import newspaper.ScaledCover

class FeaturedThumbnailCellFactory(
    baseUrl: String,
    pageSize: Point,
    showTitle: Boolean,
    subscription: io.reactivex.disposables.CompositeDisposable,
    filterMode: NewspaperFilter.Mode,
    openBookHelper: OpenBookHelper? = null,
    cellType: Int = 0
) : BaseNewspaperAdapter(baseUrl, pageSize, showTitle, subscription, filterMode, openBookHelper, cellType) {

    override fun createBookItem(newspaper: CatalogIssue): RoundedCover {
        // pageSize.x and pageSize.y are passed as the cover's width and height.
        return ScaledCover(newspaper, subscription, baseUrl, pageSize.x, pageSize.y, showTitle, false)
    }

    override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        val view = super.createThumbnailView(parent)
        // Reading the flag from resources lets screen configurations differ; it is set after the
        // base class has built the view, so it overrides any default made there.
        view.showControlPanel = view.resources.getBoolean(R.bool.publications_featured_cell_show_control_panel)
        return view
    }
}
