package com.evsanor.pressreader.android.ui

import app.reader.toolbar.DownloadEvent
import bus.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import logging.Logger

/**
 * Follows the library's download events while the order screen shows (OrderFragment starts it with
 * its view and stops it with the view): an event for the issue being ordered hands its downloading
 * flag to the view model, which recomputes the download progress and the order button.
 */
class OrderDownloadObserver(private val viewModel: CalreTraViewModel) {

    private var disposable: Disposable? = null

    fun start() {
        stop()
        disposable = EventBus.instance.listen(DownloadEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                val params = viewModel.model.mOrderParams
                val item = event.item
                if (item.cid == params.cid && item.issueDate == params.selectedDate?.date) {
                    viewModel.handleEvent(CatalogEvents.DownloadStateChanged(item.isDownloading()))
                }
            }, { error -> Logger.report(error) })
    }

    fun stop() {
        disposable?.dispose()
        disposable = null
    }
}
