/*
 * Declares an open adapter that adds no behaviour to HubItemViewAdapter; it passes the base URL,
 * page size, layout flag, disposables, filter mode, optional book opener and catalog straight
 * through. Both optional arguments default to null.
 */
package app.publications5

import android.graphics.Point
import book.BookOpener as OpenBookHelper

import io.reactivex.disposables.CompositeDisposable
import catalog2.Catalog
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.HubItemViewAdapter

open class PublicationHubItemAdapter(
    baseUrl: String,
    pageSize: Point,
    isMatchParent: Boolean,
    subscription: CompositeDisposable,
    mode: NewspaperFilter.Mode,
    openBookHelper: OpenBookHelper? = null,
    catalog: Catalog? = null,
) : HubItemViewAdapter(
    baseUrl,
    pageSize,
    isMatchParent,
    subscription,
    mode,
    openBookHelper,
    catalog,
)
