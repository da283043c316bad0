/*
 * Adapts the hub item list for a publication details screen, using issue cells sized from pageSize
 * and adding two header rows. The header rows are bound by observing the PublicationViewModel's
 * LiveData with the given lifecycle owner. onViewRecycled clears those observers through
 * PublicationDetailsViewHolder.unbind. Every holder is a PublicationDetailsViewHolder, and both
 * the bind and recycle paths cast to that type.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.publications.hub.PublicationViewModel
import app.publications5.ServiceSpinnerBinder
import app.ui.support.getLayoutInflater
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import newspaper.NewspaperCatalogCell
import newspaper.RoundedCover

/**
 * The base adapter receives viewModel.serviceFilter in its base URL position, false for the
 * match-parent height flag, and null for both the reader helper and the resolver.
 */
open class PublicationDetailsAdapter(
                                pageSize: Point,
                                subscription: CompositeDisposable,
    private val lifecycleOwner: LifecycleOwner,
                                private val viewModel: PublicationViewModel,
                                private val autoTranslate: Boolean,
                                mode: NewspaperFilter.Mode,
    private val replaceTitleWithDate: Boolean,
    private val showDownload: Boolean) : HubItemViewAdapter(viewModel.serviceFilter, pageSize, false, subscription, mode, null, null) {

    /**
     * The cell takes the full pageSize as its width and height, so Point(300, 420) gives a 300 by
     * 420 cell; the download control follows showDownload.
     */
    override fun createBookItem(newspaper: CatalogIssue): RoundedCover {
        val width = pageSize.x
        val height = pageSize.y

        return NewspaperCatalogCell(autoTranslate, viewModel, newspaper, subscription, baseUrl, width, height, showTitle, showAuthor, showDownload)
    }

    /**
     * Every thumbnail built by the base class gets this adapter's replaceTitleWithDate flag copied
     * onto it.
     */
    override fun createThumbnailView(parent: ViewGroup): ThumbnailView =
        super.createThumbnailView(parent).apply {
            this.replaceTitleWithDate = this@PublicationDetailsAdapter.replaceTitleWithDate
        }

    // 14 is the auto-download header, 15 the service selection header
    override fun createView(parent: ViewGroup, viewType: Int): View =
        when (viewType) {
            14 ->
                parent.getLayoutInflater().inflate(R.layout.publication_details_autodownload, parent, false)

            15 ->
                parent.getLayoutInflater().inflate(R.layout.publication_details_service_selection, parent, false)
            else ->
                super.createView(parent, viewType)
        }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val view = getItem(position)) {

            is HubItemView.ServiceSelectionHeader -> {
                // The service selection header registers a new observer on each bind, and each
                // non-null issue it emits goes to a fresh ServiceSpinnerBinder for this holder.
                val pdHolder = holder as PublicationDetailsViewHolder
                viewModel.newspaper.observe(lifecycleOwner,
                    PublicationDetailsViewHolder.PublicationDetailsObserver<com.evsanor.pressreader.android.core.catalog.CatalogIssue> { it?.let(ServiceSpinnerBinder(pdHolder, viewModel)) })
            }
            is HubItemView.AutoDownloadHeader -> {
                val pdHolder = holder as PublicationDetailsViewHolder
                pdHolder.bind(lifecycleOwner, viewModel)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        PublicationDetailsViewHolder(createView(parent, viewType))

    /**
     * removeObservers drops every observer the lifecycle owner holds on those LiveData, not only
     * this holder's, so recycling one header detaches all observers of that kind.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        (holder as PublicationDetailsViewHolder).unbind(lifecycleOwner, viewModel)
    }
}
