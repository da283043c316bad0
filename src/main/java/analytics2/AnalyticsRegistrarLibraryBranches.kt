package analytics2

import android.util.Log
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import components.DeferredComponent
import components.PaymentEvent
import connector.AnalyticsBridge
import logging.Logger
import events.TimedEventReceiver
import filters.ItemFilter
import java.util.concurrent.TimeUnit
import logging.EventLogger
import maps.MapController
import render.RenderController
import search.SearchQuery

/**
 * The roles of AnalyticsRegistrar that back copies of library internals (the Crashlytics analytics-connector
 * registration, a render-state listener setter, an item filter). Nothing of the app creates the registrar for these
 * roles; kept out of the build (README, left out).
 */
class AnalyticsRegistrarLibraryBranches(private val target: Any) :
    DeferredComponent.Handler, MapController.Callback, ItemFilter {

    override fun onAnalyticsAvailable(event: PaymentEvent) {
        val manager = target as AnalyticsManager

        Logger.DEFAULT.debug("AnalyticsConnector now available.")
        val analytics = event.get() as AnalyticsBridge
        val firebase = EventLogger(analytics)
        val listener = AnalyticsListener()
        // Registration returns null when the origin already has a listener. The "crash" origin is
        // tried only after "clx" fails.
        var connector = analytics.registerListener("clx", listener)
        if (connector == null) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d(
                    "FirebaseCrashlytics",
                    "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                    null
                )
            }
            // Fall back to the legacy "crash" origin.
            connector = analytics.registerListener("crash", listener)
            if (connector != null) {
                Log.w(
                    "FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. " +
                            "For improved performance and compatibility with Crashlytics, please update " +
                            "to the latest version.",
                    null
                )
            }
        }
        if (connector != null) {
            Logger.DEFAULT.debug("Registered Firebase Analytics listener.")
            val sdChecker = SearchQuery()
            val timer = TimedEventReceiver(firebase, TimeUnit.MILLISECONDS)
            // The pending listeners are copied and searchQuery and timer are set on both objects
            // under the manager's lock, so code holding that lock sees none or all of them.
            synchronized(manager) {
                for (pending in manager.listeners) {
                    sdChecker.addListener(pending)
                }
                listener.searchQuery = sdChecker
                listener.timer = timer
                manager.searchQuery = sdChecker
                manager.timer = timer
            }
        } else {
            Logger.DEFAULT.warn(
                "Could not register Firebase Analytics listener; a listener is already registered.",
                null
            )
        }
    }

    override fun setListener(listener: RenderController.Listener?) {
        (target as BaseRenderView.RenderState).listener = listener
    }

    override fun test(o: Any?): Boolean {
        return (target as (Any?) -> Boolean).invoke(o)
    }
}
