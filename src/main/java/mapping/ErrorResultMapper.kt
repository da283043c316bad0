package mapping

import app.model2.PageNavigator
import io.reactivex.functions.Function
import logging.Logger

/**
 * Turns a failed section load into an empty page list, so the media browser answers with no items
 * instead of an error. The kind tells apart the places that log through it.
 */
class ErrorResultMapper(private val kind: Int) : Function<Throwable, PageNavigator> {
    override fun apply(error: Throwable): PageNavigator {
        Logger.tag("ErrorResultMapper")
        Logger.d("load failed ($kind): ${error.message}")
        return PageNavigator()
    }
}
