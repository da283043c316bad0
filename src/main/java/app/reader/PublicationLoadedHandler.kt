/*
 * Callback run when a publication has finished loading. An error or a null publication shows an
 * error dialog. Otherwise it builds a navigator and its web view, applies the reading preferences
 * saved in the service registry, and opens the book. Before opening, it compares page numbers
 * computed for the local and remote saved positions. If they differ, a dialog that cannot be
 * cancelled lets the user pick one; if not, the local position opens directly. The inner
 * openPublication then, only on success, wires the seek bar, navigator handlers, stored highlights
 * and the first location into the fragment.
 */
package app.reader

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.hc.R
import io.jalbetix.androidsdk.navigator.AdvancedSettings
import io.jalbetix.androidsdk.navigator.Navigator
import io.jalbetix.androidsdk.navigator.NewHighlightInfo
import io.jalbetix.androidsdk.navigator.ViewSettings
import io.jalbetix.androidsdk.publication.Locator
import io.jalbetix.androidsdk.publication.Publication
import io.jalbetix.androidsdk.webview.WebView
import app.ui.support.show
import app.book.model.BookReadingLocation
import app.book.model.totalTextLength
import app.bookassets.ThirdPartyAssetHandler
import app.di4.AppContainer
import app.nav.AppNavigator
import app.bookreader.BookReaderViewModel
import app.readersettings.TextAlignment2
import logging.Logger
import app.reader.popup.FontPopup
import app.remote.CommonUtils
import androidx.webkit.WebViewAssetLoader as WebAssetLoader
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

internal class PublicationLoadedHandler(
    private val f: BookReaderFragment,
    private val state: BookReadingLocation,
) : (Publication?, Exception?) -> Unit {

    override fun invoke(publication: Publication?, e: Exception?) {
        // An error takes precedence: it is shown even if a publication was also passed.
        if (e != null) {
            AlertDialog.Builder(f.requireActivity()).apply {
                setTitle(R.string.error_dialog_title)
                setMessage(e.message)
                show()
            }
        } else if (publication == null) {
            AlertDialog.Builder(f.requireActivity()).apply {
                setTitle(R.string.error_dialog_title)
                setMessage("No publication")
                show()
            }
        } else {
            val vm = f.viewModel
            val toc = vm.tableOfContents
            // Cleared before flattenToc runs on the new publication's toc, so entries from an
            // earlier load do not remain.
            toc.clear()
            vm.flattenToc(0, publication.toc)
            val factory = Navigator.Factory
            val ext = WebView.Companion
            // Requests under /ThirdParty/ on the assets host are served by ThirdPartyAssetHandler.
            // This registration sits on WebView itself, not on one instance, and is done before
            // the navigator is created.
            val map = HashMap<String, WebAssetLoader.PathHandler>()
            map["/ThirdParty/"] = ThirdPartyAssetHandler(f.requireActivity())
            WebView.assetHandlers["assets.jalbetix.io"] = map
            val navigator = factory.makeNavigator(f.requireActivity(), ext)
            // The web view is added to the container only if the container exists. It then gets
            // match-parent layout params so it fills the container.
            f.bookReaderContainer?.addView(navigator.webView)
            val webView = navigator.webView
            webView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            navigator.setCustomStyleSheets(FontPopup.FONT_STYLESHEETS)
            // The saved preferences read here are font family, size, reading mode, spread mode and
            // text alignment.
            val appNavigator = AppContainer.instance.serviceRegistry
            val fontFamily = appNavigator.booksFontFamily
            val fontSize = appNavigator.booksFontSize
            f.viewModel
            val readingMode = appNavigator.booksReadingMode
            val parsedReadingMode = BookReaderViewModel.parseReadingMode(readingMode)
            f.viewModel
            val spreadMode = appNavigator.booksSpreadMode
            val parsedSpreadMode = BookReaderViewModel.parseSpreadMode(spreadMode)
            f.viewModel
            // Enum valueOf throws IllegalArgumentException if the stored alignment string matches
            // no TextAlignment2 constant.
            val textAlignment = TextAlignment2.valueOf(appNavigator.booksTextAlignment)
            val baseColor = 50
            val advancedSettings = AdvancedSettings.ON
            val baseSpreadMode = parsedSpreadMode
            val spreads = baseSpreadMode
            val offsetFirst = baseColor
            val locatorText = fontSize
            // Options that are not set are passed as null. The parsed reading mode may itself be
            // null, which is why its theme is applied only when it is present.
            val viewSettings = ViewSettings(
                offsetFirst,
                null,
                null,
                locatorText,
                fontFamily,
                spreads,
                parsedReadingMode,
                null,
                null,
                BookReaderViewModel.toTextAlignment(textAlignment),
                null,
                null,
                advancedSettings,
                null
            )
            val s = state

            // Opens the publication at the given locator, which may be null. The follow-up setup
            // runs only when the open callback reports no error. Exactly one call below reaches
            // this function, either at once or from the dialog's buttons.
            fun openPublication(locator: Locator?) {
                navigator.openPublication(publication, locator, viewSettings) { e ->
                    if (e == null) {
                        f.dialog?.dismiss()
                        if (parsedReadingMode != null) {
                            f.applyReadingModeTheme(parsedReadingMode)
                        }
                        // The controls are shown, and any pending hide is removed before a new one
                        // is posted 3000 ms later. This way only one hide is ever scheduled.
                        f.setControlsVisible(true)
                        CommonUtils.initMainHandler()
                        CommonUtils.mainHandler.removeCallbacks(f.hideControlsRunnable)
                        CommonUtils.initMainHandler()
                        CommonUtils.mainHandler.postDelayed(f.hideControlsRunnable, 3000L)
                        f.publication = publication
                        // The seek bar's max is the publication's total text length. Its progress
                        // is therefore an absolute text position, the same unit
                        // goToLocationWithAbsolutePosition receives.
                        f.seekBar?.max = publication.totalTextLength()
                        f.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                            // Holds the last progress reported and is used when dragging stops; it
                            // starts at 0.
                            private var progress = 0

                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                this.progress = progress
                                // The chapter title updates on every change, including changes
                                // made in code, because fromUser is not checked.
                                f.updateChapterTitle(progress)
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                                // Dragging sets skipLocationSave and cancels the pending hide, so
                                // the controls stay visible while the user drags.
                                f.skipLocationSave = true
                                CommonUtils.initMainHandler()
                                CommonUtils.mainHandler.removeCallbacks(f.hideControlsRunnable)
                            }

                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                // Jumps to the last progress value. The callback logs the
                                // exception message, or an empty message when there is none, and
                                // then schedules the 3000 ms hide again.
                                f.navigator?.goToLocationWithAbsolutePosition(progress) { resource, exception ->
                                    Logger.tag("Book")
                                    Logger.log(exception?.message ?: "")
                                    CommonUtils.initMainHandler()
                                    CommonUtils.mainHandler.removeCallbacks(f.hideControlsRunnable)

                                    CommonUtils.initMainHandler()
                                    CommonUtils.mainHandler.postDelayed(f.hideControlsRunnable, 3000L)
                                }
                            }
                        })
                        navigator.setHighlightingOnReflow(true, "", 1000)
                        // Fragment handlers are registered for location changes, highlight and
                        // text selection, and viewport resize start and end.
                        navigator.addLocationChangedHandler(f.onLocationChanged)
                        navigator.addHighlightSelectedHandler(f.onHighlightSelected)
                        navigator.addSelectionChangedHandler(f.onSelectionChanged)
                        navigator.addOnViewportResizeStartImmediate(f.onLoadingChanged)
                        navigator.addOnViewportResized(f.onSearchingChanged)
                        navigator.configureMiroVik(f.topMiroVik)
                        navigator.configureMiroVik(f.bottomMiroVik)
                        navigator.configureMiroVik(f.middleMiroVik)
                        f.navigator?.setExternalLinkCLickListener({ url ->
                            val activity = f.activity
                            AppNavigator.launchExternalWebViewer(activity, url)
                        })
                        // Each stored highlight becomes a NewHighlightInfo with its id and colour,
                        // and its start and end are turned into locators.
                        val highlightData = f.viewModel.bookContent.highlights.highlights.map { bookHighlightData ->
                            NewHighlightInfo(bookHighlightData.id, bookHighlightData.start.toLocator(), bookHighlightData.end.toLocator(), bookHighlightData.color)
                        }
                        f.navigator?.addHighlights(highlightData)
                        // The first locator of the current location decides the update. When it
                        // has a position, the seek bar moves there and is shown, the chapter title
                        // and page text are updated, and the locator status is fetched for the
                        // whole list.
                        f.navigator?.getLocation { locators, error ->
                            val list: List<Locator>?
                            list = locators
                            val loc: Locator? = 
                            list?.firstOrNull()
                            val pos: Int? = 
                            loc?.locations?.position?.toInt()
                            val position: Int? = 
                            pos
                            val seekBar: SeekBar? = 
                            f.seekBar
                            // The error argument is not consulted. An empty list gives a null
                            // position, so every update is skipped.
                            if (list != null && position != null) {
                                seekBar?.progress = position
                                seekBar?.show()
                                f.updateChapterTitle(position)
                                f.updatePageText(position)
                                f.viewModel.fetchLocatorStatus(list)
                            }
                        }
                    }
                }
            }

            // Page numbers are computed for both saved positions, and a missing locator or
            // position counts as 0. Only the second element of each computePages result is used.
            // For example, with no local and no remote locator, both sides compute from 0, the
            // numbers match, and no dialog appears.
            val calculator = f.bookReaderLocationCalculator
            val locator = s.local
            val pageCountResult = calculator.computePages((locator?.locations?.position ?: 0), publication.totalTextLength())
            val finalPos = pageCountResult.second.toInt()
            val localPageCount = finalPos
            val remoteLocator = f.bookReaderLocationCalculator
            val b = s.remote
            val nullableRemotePageCount = localPageCount
            val result = remoteLocator.computePages((b?.locations?.position ?: 0), publication.totalTextLength())
            val remotePageCount = result.second.toInt()
            // Ask whether to continue from the position saved elsewhere when it differs from the local one
            if (nullableRemotePageCount != remotePageCount) {
                // A non-empty timestamp is parsed in ISO 8601 form with milliseconds and a zone
                // offset, then formatted as day, short month and year. An empty timestamp yields
                // an empty date. Text that does not match the pattern makes parse throw
                // ParseException.
                val timestamp = s.timestamp
                val remoteDate = if (timestamp.isEmpty()) {
                    ""
                } else {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
                        .parse(timestamp)
                        ?.let { SimpleDateFormat("dd MMM yyyy", Locale.US).format(it) }
                        ?: ""
                }
                val s2 = s
                val finalS = s2
                // The same parse, formatted instead as a 12-hour time with an AM/PM marker.
                val remoteTime = if (finalS.timestamp.isEmpty()) {
                    ""
                } else {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
                        .parse(finalS.timestamp)
                        ?.let { SimpleDateFormat("h:mm a", Locale.US).format(it) }
                        ?: ""
                }
                // The message gets, in this order: local page, remote page, device name, remote
                // date, remote time, and remote page again.
                val s3 = f.getString(
                    R.string.book_reader_reading_position_message,
                    localPageCount,
                    remotePageCount,
                    finalS.deviceName,
                    remoteDate,
                    remoteTime,
                    remotePageCount
                )
                val s4 = s
                // The dialog cannot be cancelled, so the user must choose. Yes opens the remote
                // position and No opens the local one.
                AlertDialog.Builder(f.requireActivity()).apply {
                    setTitle(f.getString(R.string.book_reader_reading_position_title))
                    setMessage(s3)
                    setPositiveButton(f.getString(R.string.btn_yes)) { _, _ ->
                        openPublication(s4.remote)
                    }
                    setNegativeButton(f.getString(R.string.btn_no)) { _, _ ->
                        openPublication(s4.local)
                    }
                    setCancelable(false)
                    show()
                }
            } else {
                // Equal page numbers skip the question and open the local position.
                openPublication(s.local)
            }
            // Set once opening has started or the dialog is showing, not from inside the open
            // callback.
            f.navigator = navigator
        }
    }
}
