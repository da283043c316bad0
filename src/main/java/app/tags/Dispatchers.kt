package app.tags

/**
 * The tag (interest) state every TagStore shares: one instance, the loaded tags. (TagStore's
 * subjects, refresh and the dispatch step are not written yet; TagStore stays pending.)
 */
class Dispatchers private constructor() {
    /** The loaded tags (Interest objects). */
    @JvmField
    val tags = ArrayList<Any>()

    companion object {
        @JvmField
        val INSTANCE = Dispatchers()

        @JvmStatic
        val instance: Dispatchers
            get() = INSTANCE
    }
}
