/*
 * Handles the result of a server configuration fetch. A null configuration, as on error, changes
 * nothing. Otherwise it marks the config as loaded, publishes it, and saves a copy on the io
 * scheduler.
 */
package app.book.repository

import app.async.RxSubscriptions
import com.google.gson.JsonElement
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.schedulers.Schedulers

class ConfigLoadHandler(private val owner: ExternalSystemsRepository) : (JsonElement?, Throwable?) -> Unit {
    override fun invoke(config: JsonElement?, throwable: Throwable?) {
        config ?: return
        // The flag is set before publishing, so later service events no longer trigger a fetch.
        owner.configLoaded = true
        owner.configSubject.onNext(config)
        // Persist the received configuration in the background
        RxSubscriptions.subscribeQuietly(
            SingleFromCallable(ConfigFileWriter(owner, config))
                .subscribeOn(Schedulers.io())
        )
    }
}
