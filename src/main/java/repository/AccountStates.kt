package repository

import app.access.AccountState
import com.evsanor.pressreader.android.core.Service

/** A new, not yet loaded account state for a service that has none. */
@Suppress("UNUSED_PARAMETER")
fun createAccountState(service: Service?): AccountState = AccountState()
