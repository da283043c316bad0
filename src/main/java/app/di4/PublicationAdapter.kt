package app.di4

/**
 * The publication list's component of another version's graph, set at start by AppInitializer; its
 * members are not in this version, so it holds only what it was built from.
 */
interface PublicationAdapter {
    val component: AppComponent

    class PublicationItem {
        companion object {
            /** Stays null until AppInitializer assigns it. */
            @JvmField
            var instance: PublicationAdapter? = null
        }
    }
}
