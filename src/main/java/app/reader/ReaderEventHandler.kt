/*
 * Reacts to the book-loading state. While loading it shows a progress dialog, and on failure it
 * shows an error alert with a retry action. On success it tears down the previous reader and
 * starts a local content server built from the book's license, file and encryption manifest. It
 * then opens the publication from that server's manifest URL and passes PublicationLoadedHandler
 * the saved reading location.
 */
package app.reader

import android.view.View
import app.access.Resource
import app.bookreader.BookReaderViewModel
import app.di4.AppContainer as AppServices
import handlers.ErrorAlertAction as RetryAction
import handlers.ErrorAlertAction
import io.jalbetix.androidsdk.publication.Publication
import io.jalbetix.androidsdk.publication.PublicationTypes
import localserver.BookAssetServer
import localserver.BookServerHost
import logging.Logger

class ReaderEventHandler(val h: BookReaderFragment) : Function1<Resource<*>, Unit> {
    override fun invoke(e: Resource<*>) {
        when(e) {
            is Resource.Loading -> h.dialog = h.showProgressDialog()
            is Resource.Error -> {
                h.dialog?.dismiss()
                h.showErrorAlert(e.message, RetryAction(4,h))
            }
            is Resource.Success -> {
                // The old server, reader, navigator and views are cleared first, so no earlier
                // publication stays attached while the new one loads.
                h.bookServerHost?.stop()
                h.releaseReader()
                h.navigator?.destroy()
                h.bookReaderContainer?.removeAllViews()
                h.setControlsVisible(false)
                h.navigator = null
                h.publication = null
                h.contentButton?.visibility = View.GONE
                h.fullscreenBookmarkImage?.visibility = View.INVISIBLE

                var b = e.data as BookReaderViewModel.BookReaderDetails

                // The bottom bar is allowed only for sample books.
                val canShowBottomBar = b.isSample

                val initialLocation = b.readingLocation

                h.canShowBottomBar = canShowBottomBar

                // Runs local content server
                val bookServerHost =
                    BookServerHost(h.activity?.assets, b.license, b.bookFile, b.encryptionManifest, AppServices.instance().generalInfo)
                val server = BookAssetServer(bookServerHost, bookServerHost.port)
                // The server is attached to its host and the host is stored on the fragment before
                // the manifest URL is built, because that URL reads the stored host's port and
                // sessionId.
                bookServerHost.server = server
                server.start()
                h.bookServerHost = bookServerHost


                // Initialize publication
                try {
                    val manifestUrl = h.bookServerHost?.let {
                        "http://localhost:" + it.port + "/" + it.sessionId + "/manifest.json"
                    }
                    Publication.Factory.makePublication(
                        h.requireActivity(),
                        PublicationTypes.Readium,
                        manifestUrl ?: "",
                        callback = PublicationLoadedHandler(h, initialLocation)
                    )

                } catch (t: Throwable) {
                    // A failure to create the publication is logged and shown with a different
                    // action code than the Resource.Error branch.
                    Logger.d(t)
                    h.showErrorAlert(t.message ?: "Error", ErrorAlertAction(6,h))
                }
            }
            else -> {}

        }
    }
}
