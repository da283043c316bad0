package app.accounts.di

import app.di4.AppComponentImpl

/** The account screens' component: everything comes from the app component. */
class AccountsComponentImpl(override val coreComponent: AppComponentImpl) : AccountsComponent
