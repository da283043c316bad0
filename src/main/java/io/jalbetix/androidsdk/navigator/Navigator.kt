package io.jalbetix.androidsdk.navigator

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import app.cynerio.RelayProxy as JsNavigator
import app.cynerio.Relay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import events.Event
import app.registry.MapRegistry
import io.jalbetix.androidsdk.publication.Blob
import io.jalbetix.androidsdk.publication.BlobData
import io.jalbetix.androidsdk.publication.Link
import io.jalbetix.androidsdk.publication.LocalizedStringAdapter
import io.jalbetix.androidsdk.publication.Locator
import io.jalbetix.androidsdk.publication.Publication
import io.jalbetix.androidsdk.webview.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import loader.ResourceLoader
import modules.ModuleType
import org.json.JSONException
import org.json.JSONObject
import reporting.ErrorCode
import reporting.ErrorReporter
import java.lang.ref.WeakReference

class Navigator(val webView: WebView, private val coroutineScope: CoroutineScope) {
    val moshi: Moshi
    private val relay: Relay
    /**
     * Assigned only in the loadWithModules callback of openPublication. Every method that calls
     * jsNavigator.invoker needs a publication opened first; otherwise the launched block throws on
     * first access.
     */
    internal lateinit var jsNavigator: JsNavigator

    private var currentSelection: SelectionInfo? = null

    private var pinchGestureListener: ((String, Double) -> Unit)? = null

    /**
     * moshi must be built here, before the adapter properties declared below. Kotlin runs property
     * initializers and init blocks in declaration order, so those adapters see a ready moshi.
     */
    init {
        val builder = Moshi.Builder()
        builder.add(LocalizedStringAdapter())
        builder.add(ViewSettingsAdapter())
        moshi = builder.build()
        relay = Relay(webView)
    }

    companion object Factory {
        fun makeNavigator(
            context: Context,
            webViewFactory: WebView.Companion = WebView.Companion,
            coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        ): Navigator {
            val cn = Navigator::class.simpleName

            val webView = WebView(
                context,
                ResourceLoader(context, WebView.moduleCache)
            ).apply {
                label = cn
            }
            return Navigator(webView, coroutineScope)
        }
    }

    private val viewSettingsAdapter: JsonAdapter<ViewSettings> = moshi.adapter(ViewSettings::class.java)

    /**
     * Ids are compared as exact strings, so emitter and subscriber must match the case: some ids
     * start with "On" and others with "on".
     */
    private val locationChangedEventId = "OnLocationChanged"
    private val viewportTappedEventId = "OnViewportTapped"
    private val highlightSelectedEventId = "OnHighlightSelected"
    private val selectionChangedEventId = "OnSelectionChanged"
    private val pinchGestureId = "OnPinchGesture"
    private val externalLinkClickedUrl = "OnExternalLinkClickUrl"
    private val contentIsLoadingId = "OnContentIsLoading"
    private val pageLabelInfoId = "onPageLabelInfoChanged"

    private val selectionChanging = "onSelectionChanging"

    private val viewportResizeStart = "onViewportResizeStart"
    private val viewportResized = "onViewportResized"
    private val viewportResizeStartImmediate = "onViewportResizeStartImmediate"

    /**
     * These defaults stay in place until setGestureParameters supplies a non-null value.
     */
    private var swipeVelocityThreshold: Double = 300.0
    private var panPageTurnThreshold: Double = 0.2

    private val blobDataAdapter: JsonAdapter<BlobData> = moshi.adapter(BlobData::class.java)
    private val visiblePageLabelsInfoListener = moshi.adapter(PageLabelInfo::class.java)
    private val tapLocationAdapter = moshi.adapter(TapLocation::class.java)

    /// Subscribe to location change events.
    private val listOfLocationChangeHandlers =
        mutableMapOf<((List<Locator>) -> Unit), ((Event<List<Locator>>) -> Unit)>()

    /// Subscribe to OnContentIsLoading events.
    private val listOfOnContentIsLoadingHandlers = mutableMapOf<((Boolean) -> Unit), ((Event<Boolean>) -> Unit)>()

    private val listOfOnViewportResizeStart = mutableMapOf<((Boolean) -> Unit), ((Event<Boolean>) -> Unit)>()
    private val listOfOnViewportResized = mutableMapOf<((Boolean) -> Unit), ((Event<Boolean>) -> Unit)>()
    private val listOfOnViewportResizeStartImmediate =
        mutableMapOf<((Boolean) -> Unit), ((Event<Boolean>) -> Unit)>()

    /**
     * Same reason: the element type of a List must be given explicitly for Moshi.
     */
    private val locationListType =
        Types.newParameterizedType(List::class.java, Locator::class.java)
    private val locationListAdapter: JsonAdapter<List<Locator>> = moshi.adapter(locationListType)

    private val locationAdapter: JsonAdapter<Locator> = moshi.adapter(Locator::class.java)

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java)

    /// Subscribe to tapped events.
    private val listOfTappedHandlers = mutableMapOf<((TapLocation) -> Unit), ((Event<TapLocation>) -> Unit)>()

    /// Configuration for hot zones.
    private val hotZones = mutableListOf<MiroVik>()

    /// Subscribe to pinch gesture events.
    private val listOfPinchGestureHandlers =
        mutableMapOf<((Pair<String, Double>) -> Unit), ((Event<Pair<String, Double>>) -> Unit)>()

    private val highlightsType = Types.newParameterizedType(List::class.java, NewHighlightInfo::class.java)
    private val highlightsAdapter: JsonAdapter<List<NewHighlightInfo>> = moshi.adapter(highlightsType)

    private val highlightsIdType = Types.newParameterizedType(List::class.java, String::class.java)
    private val highlightsIdAdapter: JsonAdapter<List<String>> = moshi.adapter(highlightsIdType)
    private val listOfHighlightSelectedHandlers =
        mutableMapOf<(SelectedHighlightInfo) -> Unit, (Event<SelectedHighlightInfo>) -> Unit>()
    private val listOfSelectionChangingHandlers =
        mutableMapOf<(SelectionInfo) -> Unit, (Event<SelectionInfo>) -> Unit>()


    private val highlightInfoAdapter = moshi.adapter(SelectedHighlightInfo::class.java)

    /** Subscribe to selection changed events. **/
    private val listOfSelectionChangedHandlers =
        mutableMapOf<(SelectionInfo) -> Unit, (Event<SelectionInfo>) -> Unit>()
    private val selectionInfoAdapter = moshi.adapter(SelectionInfo::class.java)

    /// Whether the screen transition animation is enabled.
    private var isScreenTransitionAnimationEnabled: Boolean = false

    /// Sets up subscription to [OnHighlightSelected] event.
    ///
    /// - Parameters:
    ///   - handler: The highlight selected handler(highlightInfo).
    fun addHighlightSelectedHandler(handler: (SelectedHighlightInfo) -> Unit) {
        // The wrapper is stored first and then read back for subscribe, so the object later passed
        // to unsubscribe is the one that was subscribed.
        listOfHighlightSelectedHandlers[handler] = createInternalHandler(handler)
        listOfHighlightSelectedHandlers[handler]?.let { subscribe(highlightSelectedEventId, it) }
    }


    // Removes a subscription to [OnHighlightSelected] event.
    ///
    /// - Parameters:
    ///    - handler:The handler to remove.
    fun removeHighlightSelectedHandler(handler: (SelectedHighlightInfo) -> Unit) {
        val sub = listOfHighlightSelectedHandlers[handler]

        if (sub == null) {
            Log.e("Navigator", "No such handler in LocationChanged")
            return
        }

        // Unsubscribe from the registry before dropping the map entry; once the entry is gone the
        // wrapper can no longer be found.
        unsubscribe(highlightSelectedEventId, sub)
        listOfHighlightSelectedHandlers.remove(handler)
    }

    /**
    Add a highlight with the specified ID, locations, and color.
    - Parameter id: The highlight ID.
    - Parameter startLoc: The start location.
    - Parameter endLoc: The end location.
    - Parameter color: The highlight color.
    - Parameter duration: The highlight duration.
     */
    fun addHighlight(id: String, startLoc: Locator, endLoc: Locator, color: String, duration: Int = 0) {
        // Serialized on the calling thread before the launch, so the JSON reflects the locators as
        // they were at call time.
        val startLocJson: String = locationAdapter.toJson(startLoc)
        val endLocJson: String = locationAdapter.toJson(endLoc)

        coroutineScope.launch {
            try {
                jsNavigator.invoker("addHighlight").callFunction(
                    id,
                    startLocJson,
                    endLocJson,
                    color,
                    duration,
                )
            } catch (error: Exception) {
                // Failures are reported and not rethrown, and the caller gets no result.
                ErrorReporter.report(ErrorCode.addHighlight, error)
            }
        }
    }

    /**
     * Add a batch of highlights.
     * - Parameter list of [NewHighlightInfo]: The light informations.
     */
    fun addHighlights(list: List<NewHighlightInfo>) {
        val listString = highlightsAdapter.toJson(list)

        coroutineScope.launch {
            try {
                jsNavigator.invoker("addHighlightList").callFunction(
                    listString
                )
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.addHighlightList, error)
            }
        }
    }

    /**
     * Removes a highlight with a specified ID.
     * - Parameter id: The highlight ID.
     */
    fun removeHighlight(id: String) {
        coroutineScope.launch {
            jsNavigator.invoker("deleteHighlight").callFunction(
                id
            )
        }
    }

    /**
     * Removes a batch of highlights.
     * - Parameter list: The list of highlight IDs to delete
     */
    fun removeHighlights(list: List<String>) {
        val listString = highlightsIdAdapter.toJson(list)

        coroutineScope.launch {
            jsNavigator.invoker("deleteHighlightList").callFunction(
                listString,
            )
        }
    }

    /**
     * Updates a highlight's color with a specified ID tag.
     * - Parameter id: The highlight ID.
     * - Parameter color: The new highlight color.
     */
    fun updateHighlight(id: String, color: String) {
        coroutineScope.launch {
            jsNavigator.invoker("updateHighlight").callFunction(
                id,
                color,
            )
        }
    }

    /**
     * Clears all selected text on the screen.
     */
    fun clearSelection() {
        coroutineScope.launch {
            jsNavigator.invoker("clearSelection").callFunction()
        }

    }

    /**
     * Checks if the current page is bookmarked.
     * - Parameter currentScreen: The locators of the current screen.
     * - Parameter bookmarks: The list of bookmarks to compare with.
     * - Returns: True if the current page is in the list of bookmarks, false otherwise.
     */
    fun checkIsPageBookmarked(
        currentScreen: ArrayList<Locator>,
        bookmarks: ArrayList<Locator>
    ): Boolean {
        var success = false
        coroutineScope.launch {
            val data = jsNavigator.invoker("isLocationContained")
                .callFunction(currentScreen, bookmarks)
            (data as? Boolean)?.let {
                if (it) {
                    success = true
                }
            }
        }
        return success
    }

    // Subscribes to the [OnLocationChanged] signal.
    fun addLocationChangedHandler(handler: (List<Locator>) -> Unit) {
        listOfLocationChangeHandlers[handler] = createInternalHandler(handler)
        listOfLocationChangeHandlers[handler]?.let { subscribe(locationChangedEventId, it) }
    }

    fun absolutePositionToLocator(position: Int, callback: (Locator?, Exception?) -> Unit) {
        coroutineScope.launch {
            val locator = try {
                val data = jsNavigator.invoker("absolutePositionToLocator").callFunction(position)
                (data as? Locator)
            } catch (error: Exception) {
                // Only the message is carried over; the original exception type and stack are not
                // passed to the callback.
                callback(null, Exception(error.message))
                return@launch
            }
            callback(locator, null)
        }
    }

    // Returns the blob path for a spine index.
    fun getBlobPathForSpineIndex(index: String, callback: (String?, Exception?) -> Unit) {
        coroutineScope.launch {
            val data = try {
                jsNavigator.invoker("getBlobPathForSpineIndex").callFunction(index)
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.blobPathForSpineIndex, error)
                callback(null, Exception(error.message))
                return@launch
            }
            // A null result becomes the string "null" rather than an error.
            callback(data.toString(), null)
        }
    }

    /**
     * Returns the Locator for the beginning of a chapter at a certain absolute position.
     * @param position(Int) : the absolute position of the chapter
     * @param callback((Locator?, Exception?) -> Unit) : The callback function to handle the result
     * or error.
     */
    fun getChapterLocatorAtPosition(position: Int, callback: (Locator?, Exception?) -> Unit) {
        coroutineScope.launch {
            val data = try {
                jsNavigator.invoker("getChapterLocatorAtPosition").callFunction(position)
            } catch (error: Exception) {
                callback(null, Exception(error.message))
                return@launch
            }
            if (data != null) {
                // The raw JS value (maps and lists) is converted into a Locator through the Moshi
                // adapter.
                val locator = locationAdapter.fromJsonValue(data)
                callback(locator, null)
            } else {
                callback(
                    null,
                    Exception("Could not get chapter locator at position $position")
                )
            }
        }
    }

    /**
     * Returns the page number of the table of contents item at a certain position.
     */
    fun getPageOfTocItem(position: Int, callback: (Int?, Exception?) -> Unit) {
        coroutineScope.launch {
            val page = try {
                val data = jsNavigator.invoker("getPageOfTocItem").callFunction(position)
                // JS numbers arrive as Double, and toInt below truncates them: 12.7 becomes page
                // 12. A non-numeric result throws a ClassCastException, which the catch turns into
                // an error callback.
                data as Double?
            } catch (error: Exception) {
                callback(null, Exception(error.message))
                return@launch
            }
            if (page != null) {
                callback(page.toInt(), null)
            } else {
                callback(null, Exception("Could not get page number at position $position"))
            }
        }
    }

    // Returns the blob path for a spine href.
    fun getBlobPathForSpineHref(href: String, callback: (String?, Exception?) -> Unit) {
        coroutineScope.launch {
            val path = try {
                val data =
                    jsNavigator.invoker("getBlobPathForSpineHref").callFunction(href)
                // A null or non-String result throws here and is reported as a
                // blobPathForSpineHref error.
                data as String
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.blobPathForSpineHref, error)
                callback(null, Exception(error.message))
                return@launch
            }
            callback(path, null)
        }
    }

    // Converts a page link to a locator.
    @Throws(JSONException::class)
    fun pageLinkToLocation(pageLink: Link): Locator? {
        var result: Locator? = null
        val params = JSONObject(pageLink.toString())

        coroutineScope.launch {
            result = pageLinkToLocationInternal(this@Navigator, params)
        }
        return result
    }
    private fun pageLinkToLocationInternal(navigator: Navigator, params: JSONObject): Locator? {
        return null
    }

    /**
     * Gets list of blobs in publication
     */
    fun getBlobsArray(callback: (List<Blob>, Exception?) -> Unit) {
        coroutineScope.launch {
            val data = try {
                jsNavigator.invoker("getBlobsArray").callFunction()
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.blobsArray, error)
                callback(emptyList(), Exception(error.message))
                return@launch
            }
            if (data != null) {
                // This is an unchecked cast. A null result leaves the callback uncalled.
                callback(data as List<Blob>, null)
            }
        }
    }

    // Sets the prefetch percentage of the navigator.
    fun setPrefetchPercent(value: Double) {
        coroutineScope.launch {
            jsNavigator.invoker("setPrefetchPercent").callFunction(value)
        }
    }

    // Go back one screen.
    fun goBackward(callback: (Boolean?, Exception?) -> Unit) {
        coroutineScope.launch {
            val result = try {
                val data =
                    jsNavigator.invoker("previousScreen").callFunction()
                // A null or non-Boolean result throws here and takes the error path.
                data as Boolean
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.previousScreen, error)
                // The log always shows a fixed "parseError" description. The actual error goes to
                // ErrorReporter and to the callback.
                Log.e("Navigator", NavigatorError.Companion.errorDescription(Exception("parseError")).message.toString())
                callback(null, Exception(error.message))
                return@launch
            }
            callback(result, null)
        }
    }

    // Go forward one screen.
    fun goForward(callback: (Boolean?, Exception?) -> Unit) {
        coroutineScope.launch {
            val result = try {
                val data =
                    jsNavigator.invoker("nextScreen").callFunction()
                data as Boolean
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.nextScreen, error)
                Log.e("Navigator", NavigatorError.Companion.errorDescription(Exception("parseError")).message.toString())
                callback(null, Exception(error.message))
                return@launch
            }
            callback(result, null)
        }
    }

    // Calls the [OnViewportTapped] signal.
    internal fun internalViewportTappedHandler(tapLocationRaw: Any?) {
        // Emitted even when the conversion yields null.
        val tapLocation = tapLocationAdapter.fromJsonValue(tapLocationRaw)
        emit(viewportTappedEventId, tapLocation)
    }

    // Calls the [OnHighlightSelected] signal.
    internal fun internalHighlightSelectedHandler(highlightPara: Any?) {
        val highlight = highlightInfoAdapter.fromJsonValue(highlightPara)

        emit(highlightSelectedEventId, highlight)
    }

    // Subscribes to the [OnViewportTapped] signal.
    fun addOnViewportTappedHandler(handler: (TapLocation) -> Unit) {
        listOfTappedHandlers[handler] = createInternalHandler(handler)
        listOfTappedHandlers[handler]?.let { subscribe(viewportTappedEventId, it) }
    }

    // Subscribes to OnSelectionChanged signal.
    fun addSelectionChangedHandler(handler: (SelectionInfo) -> Unit) {
        listOfSelectionChangedHandlers[handler] = createInternalHandler(handler)
        listOfSelectionChangedHandlers[handler]?.let { subscribe(selectionChangedEventId, it) }
    }

    // Subscribes to onSelectionChanging signal.
    fun addSelectionChangingHandler(handler: (SelectionInfo) -> Unit) {
        listOfSelectionChangingHandlers[handler] = createInternalHandler(handler)
        listOfSelectionChangingHandlers[handler]?.let { subscribe(selectionChanging, it) }
    }

    // Removes a handler from the list of [OnSelectionChanged] handlers.
    fun removeSelectionChangedHandler(handler: (SelectionInfo) -> Unit) {
        listOfSelectionChangedHandlers.remove(handler)
    }

    // Fetches the current location and emits the [OnLocationChanged] signal.
    internal fun internalLocationChangedHandler() {
        // The payload of the JS event is not used. The location is fetched again, and on failure
        // it is only logged at debug level, with nothing emitted.
        getLocation { list, ex ->
            when {
                ex != null -> {
                    android.util.Log.d(
                        "Navigator",
                        ex.toString()
                    )
                }

                else -> {
                    emit(locationChangedEventId, list)
                }
            }
        }
    }

    internal fun internalSelectionChangedHandler(selectionPara: Any?) {
        val selection = selectionInfoAdapter.fromJsonValue(selectionPara)
        emit(selectionChangedEventId, selection)
    }

    internal fun internalSelectionChangingHandler(selectionPara: Any?) {
        val selection = selectionInfoAdapter.fromJsonValue(selectionPara)

        emit(selectionChanging, selection)
    }

    /** Signal for onExternalLinkClick. */
    internal fun onExternalLinkClicked(url: String?) {
        emit(externalLinkClickedUrl, url)
    }

    /**
     * Subscribes a provided handler to signal onExternalLinkOnClick.
     * @param url : The handler function that is used to handle state when there is a click on an
     * external link.
     */
    fun setExternalLinkCLickListener(url: (String) -> Unit) {
        // The wrapper is not kept in a map, so this listener can only be dropped by unsubscribing
        // the whole event id.
        subscribe(externalLinkClickedUrl, createInternalHandler(url))
    }

    /// Subscribes a provided handler to signal onViewportResizeStart.
    /// - Parameter handler: The handler function that is executed when resize begins.
    fun addOnViewportResizeStart(handler: (Boolean) -> Unit) {
        listOfOnViewportResizeStart[handler] = createInternalHandler(handler)
        listOfOnViewportResizeStart[handler]?.let { subscribe(viewportResizeStart, it) }
    }

    internal fun onContentIsLoading(isLoading: Boolean) {
        emit(contentIsLoadingId, isLoading)
    }

    fun addOnContentIsLoadingHandler(handler: (Boolean) -> Unit) {
        listOfOnContentIsLoadingHandlers[handler] = createInternalHandler(handler)
        listOfOnContentIsLoadingHandlers[handler]?.let {
            subscribe(
                contentIsLoadingId,
                it
            )
        }
    }

    /**
     * Removes a handler for subscribe to content loading events.
     * @param handler : The handler used in ContentIsLoading.
     */
    fun removeOnContentIsLoadingHandler(handler: (Boolean) -> Unit) {
        val internalHandler = listOfOnContentIsLoadingHandlers[handler]
        if (internalHandler == null) {
            Log.e("Navigator", "No such handler in OnContentIsLoading")
            return
        }
        unsubscribe(contentIsLoadingId, internalHandler)
        listOfOnContentIsLoadingHandlers.remove(handler)
    }


    /// Subscribes a provided handler to signal onViewportResized.
    /// - Parameter handler: The handler function that is executed after the resize finishes.
    fun addOnViewportResized(handler: (Boolean) -> Unit) {
        listOfOnViewportResized[handler] = createInternalHandler(handler)
        listOfOnViewportResized[handler]?.let { subscribe(viewportResized, it) }
    }

    /// Subscribes a provided handler to signal onViewportResizeStartImmediate.
    /// - Parameter handler: The handler function that is executed in the immediate moment when resize begins.
    fun addOnViewportResizeStartImmediate(handler: (Boolean) -> Unit) {
        listOfOnViewportResizeStartImmediate[handler] = createInternalHandler(handler)
        listOfOnViewportResizeStartImmediate[handler]?.let {
            subscribe(
                viewportResizeStartImmediate,
                it
            )
        }
    }

    /// Signal for [onViewportResizeStart].
    internal fun onViewportResizeStart() {
        emit(viewportResizeStart, true)
    }

    /// Signal for [onViewportResized].
    internal fun onViewportResized() {
        emit(viewportResized, true)
    }

    /// Signal for [onViewportResizeStartImmediate].
    internal fun onViewportResizeStartImmediate() {
        emit(viewportResizeStartImmediate, true)
    }

    /// Signal for [internalPinchHandler].
    /// This triggers subscribed handlers after pinch gesture is detected.
    /// - Parameter state: the state of the pinch gesture
    /// - Parameter scale: the scale of the pinch gesture
    internal fun internalPinchHandler(state: String, scale: Double) {
        emit(pinchGestureId, Pair(state, scale))
    }

    /// Signal for [onPageLabelInfoChanged].
    internal fun onPageLabelInfoChanged(visiblePageInfoListener: List<PageLabelInfo>) {
        emit(pageLabelInfoId, visiblePageInfoListener)
    }

    /// Sets the custom styles to be injected into the current locator.
    /// - Parameter styleSheetPaths: The list of stylesheet file path to be injected
    fun setCustomStyleSheets(styleSheetPaths: List<String>) {
        // A raw List adapter is enough here because the elements are plain strings.
        val customStyleSchemaString = moshi.adapter(List::class.java).toJson(styleSheetPaths)
        this.customStyleSheetPaths = customStyleSchemaString
    }

    /// - Parameter customStyleSheetPaths: An array of one or more stylesheet paths to be injected
    fun setCustomStyleSheetPaths(customStyleSheetPaths: String){
        this.customStyleSheetPaths = customStyleSheetPaths
    }

    /// - Returns An array of one or more stylesheet paths to be injected
    fun getCustomStyleSheetPaths(): String {
        return this.customStyleSheetPaths
    }
    /**
     * Initialized to "" at construction; the getter returns "" until one of the setters runs.
     */
    internal var customStyleSheetPaths: String = ""


    /**
     * Enables page-turning when user taps on the previous or next zone of the screen.
     * @param prevZone : The zone that turns to the previous screen.
     * @param nextZone : The zone that turns to the next screen.
     */
    fun enablePageTurningOnTap(prevZone: MiroVikGeometry, nextZone: MiroVikGeometry) {
        // Hot zone actions ignore the result of the screen turn.
        val miroVik1 = MiroVik(prevZone) {
            goBackward { _, _ -> }
        }

        val dralaLia = MiroVik(nextZone) {
            goForward { _, _ -> }
        }
        // Each zone adds its own tap handler, which acts only on taps inside that zone.
        configureMiroVik(miroVik1)
        configureMiroVik(dralaLia)
    }


    // Removes a subscription to the OnLocationChanged signal.
    fun removeLocationChangedHandler() {
        // This drops every subscriber of this id in the shared registry, not just one handler. The
        // entries in listOfLocationChangeHandlers are left as they are.
        MapRegistry.unsubscribeAll(locationChangedEventId)
    }

    // Removes a subscription to the OnViewportTapped signal.
    fun removeOnViewportTappedHanlder() {
        MapRegistry.unsubscribeAll(viewportTappedEventId)
    }

    /// Removes a handler from receiving OnSelectionChanging signal.
    fun removeSelectionChangingHandlers() {
        MapRegistry.unsubscribeAll(selectionChanging)
    }

    /// Removes the location changed and viewport tapped subscriptions.
    fun removeAllSignalHandler() {
        // Only location-changed and viewport-tapped subscriptions are dropped. The other event ids
        // keep their subscribers.
        removeLocationChangedHandler()
        removeOnViewportTappedHanlder()
    }

    /// Sets up subscription to [OnPageLabelInfoChanged] event.
    ///
    /// - Parameters:
    ///   - handler: The handler function that's executed with the page label info changes.
    fun setOnPageLabelInfoChangedListener(handler: (List<PageLabelInfo>) -> Unit) {
        // Same here: this handler is not tracked, so it cannot be removed by itself.
        subscribe(pageLabelInfoId, createInternalHandler(handler))
    }

    /// Retrieves the locators of the current location in the viewport.
    fun getLocation(callback: (List<Locator>?, Exception?) -> Unit) {

        coroutineScope.launch {
            val data = try {
                jsNavigator.invoker("getCurrentLocation").callFunction()
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.getCurrentLocation, error)
                // The callback gets a fixed message; the underlying error goes only to
                // ErrorReporter.
                callback(null, Exception("Could not get current location"))
                return@launch
            }

            val locator = try {
                locationListAdapter.fromJsonValue(data)
            } catch (error: Exception) {
                callback(null, Exception(error.message))
                return@launch
            }

            // An empty list is not null and is passed on as a success.
            if (locator != null) {
                callback(locator, null)
            } else {
                callback(null, Exception("Location was empty"))
            }
        }
    }

    /// Retrieves the current chapter's blob file data
    fun getBlobData(callback: (BlobData?, Exception?) -> Unit) {
        coroutineScope.launch {
            val data = try {
                jsNavigator.invoker("getBlobData").callFunction()
            } catch (error: Exception) {
                callback(null, Exception(error.message))
                return@launch
            }
            val blobData = blobDataAdapter.fromJsonValue(data)

            if (data != null) {
                callback(blobData, null)
            }
        }
    }

    // Sets gesture parameters
    fun setGestureParameters(parameters: GestureParameters) {
        // Only non-null fields overwrite the stored thresholds, but the whole parameters object is
        // sent to JS. Moshi leaves null fields out of the JSON by default.
        val swipeVelocityThreshold = parameters.swipeVelocityThreshold
        if (swipeVelocityThreshold != null) {
            this.swipeVelocityThreshold = swipeVelocityThreshold.toDouble()
        }

        val panPageTurnThreshold = parameters.panPageTurnThreshold
        if (panPageTurnThreshold != null) {
            this.panPageTurnThreshold = panPageTurnThreshold.toDouble()
        }

        val scriptValue = moshi.adapter(GestureParameters::class.java).toJson(parameters)

        coroutineScope.launch {
            jsNavigator.invoker("setPanSettings").callFunction(scriptValue)
        }
    }

    // Currently has no effect.
    fun enablePinchGestureDetection(isEnabled: Boolean = true) {
    }

    fun setScreenTransitionAnimation(
        animationOpts: Map<String, String>,
        callback: (Boolean?, Exception?) -> Unit
    ) {
        // Generics are erased at runtime, so Moshi needs an explicit Map<String, String> type to
        // build this adapter.
        val cardType =
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)

        val scriptValue =
            moshi.adapter<Map<String, String>>(cardType).toJson(animationOpts)

        coroutineScope.launch {
            try {
                jsNavigator.invoker("setScreenTransitionAnimation").callFunction(
                    scriptValue
                )
                // Success is reported once the JS call returns without throwing.
                callback(true, null)
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.setScreenTransitionAnimation, error)
                Log.e("Navigator", NavigatorError.Companion.errorDescription(error).message.toString())
                callback(null, error)
            }
        }
    }

    fun enableScreenTransitionAnimation(enabled: Boolean, callback: (Boolean?, Exception?) -> Unit) {
        // The flag is set before the JS call and stays set even if that call fails.
        isScreenTransitionAnimationEnabled = enabled

        coroutineScope.launch {
            try {
                jsNavigator.invoker("enableScreenTransitionAnimation").callFunction(enabled)
                callback(true, null)
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.enableScreenTransitionAnimation, error)
                Log.e("Navigator", NavigatorError.Companion.errorDescription(error).message.toString())
                callback(null, Exception(error.message))
            }
        }
    }

    /**
     * Navigates to the location represented by the specified link.
     */
    fun goToLocation(link: Link) {
        val encodedParams: String = linkAdapter.toJson(link)

        coroutineScope.launch {
            jsNavigator.invoker("goToLocationWithLink").callFunction(
                encodedParams
            )
        }
    }

    /**
     * Move the view port to the page at the specified offset from the start of the publication
     * @param position : Int - the absolute page to move the viewport to
     * @param callback(Boolean, Exception?) -> Unit : a Bool indicating success/failure, and an optional Exception
     */
    @Suppress("UNUSED_VALUE")
    fun goToLocationWithAbsolutePosition(position: Int, callback: (Boolean, Exception?) -> Unit) {
        var isSuccess = true
        coroutineScope.launch {
            try {
                jsNavigator.invoker("goToLocationWithAbsolutePosition").callFunction(position)
                isSuccess = true
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.goToLocationWithAbsolutePosition, error)
                isSuccess = false
                callback(false, Exception(error.message))
                return@launch
            }
            callback(true, null)
        }
    }

    /**
     * Moves the reader view to the location described in the JSON locator representation.
     * @param loc : Json representation of the location desired to move to
     * @param callback(Boolean) -> Unit : a Bool indicating success/failure
     */
    @Suppress("UNUSED_VALUE")
    fun goToLocationWithLocatorJSON(loc: String, callback: (Boolean) -> Unit) {
        var isSuccess = true
        coroutineScope.launch {
            try {
                jsNavigator.invoker("goToLocationWithLocatorJSON").callFunction(loc)
                isSuccess = true
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.goToLocationWithLocatorJSON, error)
                isSuccess = false
                callback(false)
                return@launch
            }
            callback(true)
        }
    }

    /// Removes signal handlers, clears the selection and blanks the web view.
    fun cleanUp() {
        // cleanUp leaves the Navigator usable; destroy() is the teardown.
        removeAllSignalHandler()

        clearSelection()

        coroutineScope.launch {
            webView.loadUrl("about:blank")
        }
    }

    /**
     * Detaches the relay, destroys the web view and cancels the coroutine scope.
     */
    fun destroy() {
        // The JS interface is removed before the view is destroyed. Cancelling the scope last
        // means any later launch on it will not run.
        relay.webView.removeJavascriptInterface("JalbeTix_Core_WebviewRelay_imports")
        webView.destroy()
        coroutineScope.cancel()
    }

    /**
     * Opens a publication inside the reader view.
     */
    @Keep
    fun openPublication(
        publication: Publication, locator: Locator? = null,
        viewSettings: ViewSettings? = null,
        callback: (Exception?) -> Unit
    ) {
        val json: String

        // A serialization failure is reported, and the callback gets it synchronously, before any
        // web view work starts.
        try {
            json = moshi.adapter(Publication::class.java).toJson(publication)
        } catch (error: Exception) {
            ErrorReporter.report(ErrorCode.loadPublication, error)
            callback(error)
            return
        }

        webView.loadWithModules(listOf(ModuleType.Publication, ModuleType.Navigator)) {
            // The relay is handed over through a WeakReference, so JsNavigator does not keep it
            // reachable by itself.
            val jsWeakRelay = WeakReference(relay)
            // jsNavigator is created here, after the modules load, and openPublicationFromJson is
            // only launched after it: it makes the engine's navigator, registers this navigator's
            // event handlers with it and opens the publication there.
            jsNavigator = JsNavigator(jsWeakRelay, null)
            coroutineScope.launch {
                openPublicationFromJson(this@Navigator, jsNavigator, callback, json, locator, viewSettings)
            }
        }
    }


    private suspend fun openPublicationInternal(
        callback: (Exception?) -> Unit,
        locator: Locator? = null,
        viewSettings: ViewSettings? = null,
        json: String
    ) {
        // A null viewSettings opens the publication as prepaginated; any value opens it as
        // reflowable. An exception from either call skips callback(null).
        if (viewSettings == null) {
            jsNavigator.invoker("openPrepaginatedPublication").callFunction(
                json
            )
        } else {
            // The relay's Moshi has no ViewSettings adapter: the settings cross as their JSON value.
            jsNavigator.invoker("openReflowablePublication").callFunction(
                json,
                viewSettingsAdapter.toJsonValue(viewSettings),
            )
        }
        callback(null)
    }

    /**
     * Set the view settings for the navigator.
     */
    fun setViewSettings(viewSettings: ViewSettings) {
        // The whole settings object is sent first. Each of the three non-null fields below is then
        // also sent as a separate initial setting.
        val settingsJson = viewSettingsAdapter.toJson(viewSettings)

        coroutineScope.launch {
            jsNavigator.invoker("setViewSettings").callFunction(
                settingsJson
            )

            viewSettings.readingMode?.let {
                jsNavigator.invoker("updateInitialSetting").callFunction(
                    "reading-mode",
                    it.string
                )
            }

            // The font size is truncated to an Int before it is sent.
            viewSettings.fontSize?.let {
                jsNavigator.invoker("updateInitialSetting").callFunction(
                    "font-size",
                    it.toInt()
                )
            }

            viewSettings.spreadMode?.let {
                jsNavigator.invoker("updateInitialSetting").callFunction(
                    "spread-mode",
                    it.string
                )
            }
        }

    }

    /**
     * Retrieves view settings from the navigator.
     */
    fun getViewSettings(callback: (ViewSettings?, Exception?) -> Unit) {
        // str keeps the failure message. If conversion yields null without an exception, the error
        // callback gets an Exception with a null message.
        var str: String? = null
        var settings: Any? = null

        coroutineScope.launch {
            try {
                settings = jsNavigator.invoker("getViewSettings").callFunction()
            } catch (e: Exception) {
                str = e.message
                ErrorReporter.report(ErrorCode.getViewSettings, e)
                Log.e("Navigator", NavigatorError.Companion.errorDescription(e).message.toString())
                settings = null
            }

            // The error callback below is used whenever this conversion yields null.
            val viewSettings =
                viewSettingsAdapter.fromJsonValue(settings)

            if (viewSettings != null) {
                callback(viewSettings, null)
            } else {
                callback(null, Exception(str))
            }
        }
    }

    /**
     * Adds a configured hot zone to the navigator.
     * @param zone : The configured hot zone
     */
    fun configureMiroVik(zone: MiroVik) {
        // removeMiroVik and removeAllHotZones only change this list. The tap handler added below
        // stays subscribed.
        hotZones.add(zone)
        // The subscribed handler runs the zone's callback on a viewport tap inside the zone.
        addOnViewportTappedHandler(MiroVikTapHandler(zone))
    }

    /**
     * Removes a specified hot zone from the navigator's list of hot zones.
     * @param zone : The hot zone being removed.
     */
    fun removeMiroVik(zone: MiroVik) {
        if (hotZones.contains(zone)) {
            hotZones.remove(zone)
        }
    }

    /// Removes all hot zones from the tapped zones array.

    fun removeAllHotZones() {
        hotZones.clear()
    }

    /// Subscribes to the [OnPinchGesture] signal.
    /// - Parameter listener: The subscription handler that receives the state and scale.
    fun setPinchGestureListener(listener: (Pair<String, Double>) -> Unit) {
        listOfPinchGestureHandlers[listener] = createInternalHandler(listener)
        listOfPinchGestureHandlers[listener]?.let { subscribe(pinchGestureId, it) }
    }

    /**
     * An empty color and a duration of 0 are passed to JS unchanged.
     */
    fun setHighlightingOnReflow(flag: Boolean, color: String = "", duration: Int = 0) {
        coroutineScope.launch {
            try {
                jsNavigator.invoker("setHighlightingOnReflow").callFunction(flag, color, duration)
            } catch (error: Exception) {
                ErrorReporter.report(ErrorCode.setHighlightingOnReflow, error)
            }
        }
    }

    fun removeReflowHighlightAndRefreshID() {
        coroutineScope.launch {
            // This is the only JS call that checks jsNavigator first. Before a publication is
            // opened it does nothing.
            if (this@Navigator::jsNavigator.isInitialized) {
                try {
                    jsNavigator.invoker("removeReflowHighlightAndRefreshID").callFunction()
                } catch (error: Exception) {
                    ErrorReporter.report(ErrorCode.removeReflowHighlightAndRefreshID, error)
                }
            }
        }
    }

    fun getCurrentBackgroundColor(readingMode: ReadingMode? = null, callback: (String?, Exception?) -> Unit) {
        coroutineScope.launch {
            // No JS call is made: the callback echoes the reading mode's string, or null when none
            // is given. It still runs asynchronously on the scope.
            callback(readingMode?.string, null)
        }
    }


    // Wraps a handler so that it receives the value carried by an event.
    private fun <T> createInternalHandler(handler: (T) -> Unit): (Event<T>) -> Unit {
        // Each call returns a new wrapper object. Removal only works through the wrapper stored in
        // the handler maps, never by wrapping the same lambda again.
        return { event -> handler(event.value) }
    }

    /**
     * MapRegistry is reached statically, so every Navigator shares it. Because the event ids are
     * fixed strings, an emit from one Navigator reaches handlers that any other Navigator
     * subscribed under the same id.
     */
    private fun emit(eventID: String, value: Any?) {
        MapRegistry.emit(eventID, value)
    }

    /// Subscribes a handler given a signal name.
    ///
    /// - Parameters:
    ///   - eventID: The name of the signal to subscribe.
    ///   - internalHandler: The handler that executes when the event occurs.
    private fun subscribe(eventId: String, internalHandler: Any) {
        // Every handler gets the same priority, 1. The descending sort below therefore never
        // reorders, and handlers run in subscription order, since sortWith is stable. Example:
        // priorities [1, 1, 1] stay as they are.
        val priority = 1
        // Get or create the list of handlers for the eventId
        val handlers = MapRegistry.entries.getOrPut(eventId) { mutableListOf() }

        // Only add the handler if it's not already in the list
        if (!handlers.contains(internalHandler)) {
            // Add handler to ordered list
            handlers.add(internalHandler)
            // Store the handler's priority in the table
            MapRegistry.table[internalHandler] = priority
            // Sort the handlers by priority
            if (handlers.size > 1) {
                // Higher priority sorts first. A handler with no entry in the table counts as 0
                // and sorts after every positive priority.
                handlers.sortWith { first, second ->
                    (MapRegistry.table[second] ?: 0).compareTo(MapRegistry.table[first] ?: 0)
                }
            }
        }
    }

    /// Unsubscribes a handler from receiving signals when an event occurs.
    ///
    /// - Parameters:
    ///   - eventID: The name of the signal to unsubscribe.
    ///   - internalHandler: The handler that executes when the event occurs.
    private fun unsubscribe(eventId: String, internalHandler: Any) {
        // Remove the handler from the table
        MapRegistry.table.remove(internalHandler)

        // Remove the handler from the list associated with eventId
        val handlers = MapRegistry.entries[eventId]
        if (handlers != null) {
            // remove returns false when the wrapper was not in the list. In that case the list and
            // its key stay untouched.
            if (handlers.remove(internalHandler) && handlers.isEmpty()) {
                // If the list is empty after removal, clean up by removing the eventId key
                MapRegistry.entries.remove(eventId)?.clear()
            }
        } else {
            // If there were no handlers for the eventId, drop every subscription to it
            MapRegistry.unsubscribeAll(eventId)
        }
    }
}
