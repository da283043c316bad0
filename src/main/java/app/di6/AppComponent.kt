package app.di6

import app.account3.AccountDetailsFragment
import app.di4.CoreComponent
import app.registration.ui.RegistrationFragment

interface AppComponent {
    fun inject(fragment: RegistrationFragment)

    fun inject(fragment: AccountDetailsFragment)

    object Holder {
        /**
         * Static and mutable; it stays null until something assigns it.
         */
        @JvmField
        var instance: AppComponent? = null

        /**
         * The assigned component; on first use it is built over the app's core component (set by
         * AppInitializer), which it asks on every get().
         */
        @JvmStatic
        var component: AppComponent
            get() = instance ?: AppComponentImpl(checkNotNull(CoreComponent.component)).also { instance = it }
            set(value) {
                instance = value
            }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        val component: AppComponent get() = Holder.component
    }
}
