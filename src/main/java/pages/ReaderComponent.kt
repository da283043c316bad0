package pages

import app.di4.AppComponent

/**
 * The reader's component of another version's graph, set at start by AppInitializer; its members
 * are not in this version, so it holds only the app component it was built from.
 */
interface ReaderComponent {
    val component: AppComponent

    class Holder {
        companion object {
            /** Stays null until AppInitializer assigns it. */
            @JvmField
            var instance: ReaderComponent? = null
        }
    }
}
