package app.di4

/**
 * The sign-in flow's component of another version's graph, set at start by AppInitializer; its
 * members are not in this version, so it holds only the app component it was built from.
 */
interface AuthFlow {
    val component: AppComponent

    class Holder {
        companion object {
            /** Stays null until AppInitializer assigns it. */
            @JvmField
            var instance: AuthFlow? = null
        }
    }
}
