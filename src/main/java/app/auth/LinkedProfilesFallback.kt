package app.auth

import io.reactivex.functions.Function
import logging.Logger
import oauth.SocialProfile

/** When the linked profiles can't be loaded the screen shows none linked, and the rest still loads. */
class LinkedProfilesFallback(private val kind: Int) : Function<Throwable, Map<String, SocialProfile>> {
    override fun apply(error: Throwable): Map<String, SocialProfile> {
        Logger.e(error)
        return emptyMap()
    }
}
