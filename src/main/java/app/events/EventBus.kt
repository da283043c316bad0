package app.events

import com.evsanor.pressreader.android.core.Service
import functional.ValueConsumer
import io.reactivex.disposables.Disposable
import subjects.StateSubject

/**
 * The content-server settings of the current service, published as an observable state: the base
 * address that image ids are appended to, the service's title and code, and the threshold value
 * the server sent. Screens read the latest settings or wait for them.
 */
class EventBus(
    @JvmField val baseUrl: String?,
    @JvmField val title: String?,
    @JvmField val code: String?,
    @JvmField val value: Int
) {
    /** The base address image ids are appended to (pages.ServerConfig's name for [baseUrl]). */
    val imageBaseUrl: String? get() = baseUrl

    companion object {
        /** The latest settings; empty until a service is published. */
        @JvmField
        val instance: StateSubject<EventBus> = StateSubject()

        /** Set while the settings are being loaded. */
        @JvmField
        @Volatile
        var busy: Boolean = false

        @JvmStatic fun instance(): StateSubject<EventBus> = instance
        @JvmStatic fun subject(): StateSubject<EventBus> = instance
        @JvmStatic fun holder(): StateSubject<EventBus> = instance
        @JvmStatic fun state(): StateSubject<EventBus> = instance
        @JvmStatic fun container(): StateSubject<EventBus> = instance
        @JvmStatic fun stream(): StateSubject<EventBus> = instance
        @JvmStatic fun updates(): StateSubject<EventBus> = instance
        @JvmStatic fun getInstance(): Companion = this
        @JvmStatic fun getDefault(): Companion = this

        /** Publishes the settings of the given service. */
        @JvmStatic
        fun publish(service: Service) {
            instance.onNext(EventBus(service.url, service.displayTitle, service.code, 0))
        }

        /** The latest settings, or null before any. */
        fun getSettings(): EventBus? = instance.value

        fun getStickyEvent(): EventBus? = instance.value

        /** Hands the settings to the consumer once they are there (at once when already published). */
        @Suppress("UNCHECKED_CAST")
        fun post(consumer: ValueConsumer<*>): Disposable =
            instance.take(1).subscribe { (consumer as ValueConsumer<Any>).accept(it) }
    }
}
