package bus

import app.rx.SubjectHolder
import io.reactivex.Observable

/**
 * The app's event bus under the name these screens use: it posts to and listens on the one
 * SubjectHolder bus, so events reach every subscriber whichever name it used.
 */
class EventBus private constructor() {
    @JvmField
    val subject = SubjectHolder.INSTANCE.subject

    val events: EventBus get() = this

    /** Events posted after subscribing that are instances of type. */
    fun <T> listen(type: Class<T>): Observable<T> = SubjectHolder.ofType(type)

    fun <T> ofType(type: Class<T>): Observable<T> = SubjectHolder.ofType(type)

    fun post(event: Any) = SubjectHolder.post(event)

    companion object {
        @JvmField
        val instance = EventBus()

        @JvmField
        val INSTANCE = instance

        @JvmStatic
        fun getInstance(): EventBus = instance

        @JvmStatic
        fun getDefault(): EventBus = instance

        fun post(event: Any) = SubjectHolder.post(event)

        fun <T> listen(type: Class<T>): Observable<T> = SubjectHolder.ofType(type)
    }
}
