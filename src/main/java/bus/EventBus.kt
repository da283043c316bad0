package bus

import app.rx.SubjectHolder

/**
 * The app's event bus under the name these screens use: it posts to and listens on the one
 * SubjectHolder bus, so events reach every subscriber whichever name it used.
 */
class EventBus private constructor(private val holder: SubjectHolder) {
    @JvmField
    val subject = holder.subject

    val events: EventBus get() = this

    /** Events posted after subscribing that are instances of type. */
    fun listen(type: Class<*>) = holder.ofType(type)

    fun ofType(type: Class<*>) = holder.ofType(type)

    fun post(event: Any) = holder.post(event)

    companion object {
        @JvmField
        val instance = EventBus(SubjectHolder.INSTANCE)

        @JvmField
        val INSTANCE = instance

        @JvmStatic
        fun getInstance(): EventBus = instance

        @JvmStatic
        fun getDefault(): EventBus = instance

        fun post(event: Any) = instance.post(event)

        fun listen(type: Class<*>) = instance.listen(type)
    }
}
