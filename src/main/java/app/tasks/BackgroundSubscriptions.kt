package app.tasks

import io.reactivex.disposables.CompositeDisposable

/**
 * Process-wide subscriptions that run for the app's whole life, such as the event bus consumers
 * that AppContainer starts.
 */
object BackgroundSubscriptions {
    @JvmField
    val disposables = CompositeDisposable()
}
