/*
 * Shows publications as list rows instead of grid covers. Each row is a PublicationListItemView
 * that binds a thumbnail built for the first issue of a Publication item. All other items fall
 * through to the base adapter.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.ViewGroup
import app.autodownload.BitmapCopyThumbnail
import book.BookOpener as OpenBookHelper

import io.reactivex.disposables.CompositeDisposable
import catalog2.Catalog
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import display.DisplayUtils

class PublicationListAdapter(baseUrl: String, pageSize: Point, isMatchParentHeight: Boolean, compositeDisposable: CompositeDisposable, displayMode: NewspaperFilter.Mode, readerHelper: OpenBookHelper, viewsMovingResolver: Catalog) :
    HubItemViewAdapter(baseUrl, pageSize, isMatchParentHeight, compositeDisposable, displayMode, readerHelper, viewsMovingResolver) {

    /**
     * onBindViewHolder casts itemView to this type, so Publication rows rely on thumbnail views
     * coming from here.
     */
    override fun createThumbnailView(parent: ViewGroup): ThumbnailView = PublicationListItemView(parent.context, null)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val view = getItem(position)) {
            is HubItemView.Publication -> {
                val catalogIssue = view.firstItem().newspaper
                val publicationListItemView = holder.itemView as PublicationListItemView
                publicationListItemView.bind(createBookItem(catalogIssue))
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The thumbnail is a fixed 80 by 80 dp square regardless of pageSize, with showTitle and
     * showAuthor taken from the base adapter.
     */
    override fun createBookItem(newspaper: CatalogIssue): BitmapCopyThumbnail =
        BitmapCopyThumbnail(newspaper, subscription, baseUrl, DisplayUtils.dp(80), DisplayUtils.dp(80), showTitle, false, showAuthor)
}
