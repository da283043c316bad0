package app.accounts.di

import app.di4.AppComponentImpl
import events.EventRegistry

/** Dependencies of the account screens (sign-in prompts, permission screens), over the app component. */
interface AccountsComponent {
    val coreComponent: AppComponentImpl

    companion object {
        /** Built over the app component set at start; throws before the app has built it. */
        @JvmStatic
        val component: AccountsComponent
            get() = AccountsComponentImpl(
                EventRegistry.component as AppComponentImpl? ?: throw IllegalStateException("App component not set")
            )
    }
}
