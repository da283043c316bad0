/*
 * Serves two bindings from one provider slot, chosen by the type tag. Tag 0 reads a Context and
 * builds a PageSizer sized to the screen area below the status bar. Any other tag reads an
 * AppConfiguration and returns one of the module's analytics trackers, picked by whether the
 * configured tracker id is empty.
 */
package app.di4

import android.content.Context
import article.vote.PageSizer
import app.factories.AppConfiguration
import display.DisplayUtils
import app.di4.AppContainer as AppServices

// type 0 provides the page sizer, any other type the analytics tracker
class AnalyticsKeyFactory(
    val module: Any,
    val contextProvider: javax.inject.Provider<*>,
    val type: Int
) : dagger.internal.Factory<Any> {
    override fun get(): Any {
        return when (type) {
            0 -> {
                val context = contextProvider.get() as Context
                val realSize = DisplayUtils.getRealScreenSize(context)
                // The status bar height is taken off the height only, so a 1080x2400 screen with a
                // 60 pixel bar gives PageSizer 1080 by 2340.
                realSize.y -= DisplayUtils.statusBarHeight(context)
                PageSizer(context, realSize.x, realSize.y)
            }
            else -> {
                val configuration = contextProvider.get() as AppConfiguration

                val trackerType = if (configuration.config.appsFlyerId.isNotEmpty()) {
                    TrackerType.Appsflyer
                } else {
                    TrackerType.PressReader
                }

                // module must be an AnalyticsTrackers or the cast throws ClassCastException, and
                // requireNotNull throws IllegalArgumentException when its map has no tracker for
                // the chosen type.
                requireNotNull((module as AnalyticsTrackers).trackers[trackerType])
            }

        }
    }
}
