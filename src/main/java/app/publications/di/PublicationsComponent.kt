package app.publications.di

import app.component.ComponentHolder
import app.publications.category.PublicationsCategoryFragment

/**
 * Injects the publications screens: the component AppInitializer builds with ComponentBuilder and
 * keeps in ComponentHolder.Singleton.
 */
interface PublicationsComponent {

    fun inject(fragment: PublicationsCategoryFragment)

    fun inject(fragment: app.publications2.PublicationsFragment)

    companion object {
        @JvmStatic
        val component: PublicationsComponent
            get() = ComponentHolder.Singleton.instance as PublicationsComponent
    }

    /** The same component, as the hub fragment names it. */
    object Holder {
        @JvmStatic
        val component: PublicationsComponent
            get() = Companion.component
    }
}
