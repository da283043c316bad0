package app.reader.toolbar

import app.access.AccountState
import com.evsanor.pressreader.android.core.Service

/**
 * Posted on the app bus when a service's subscription status was read: the account state now kept
 * as the service's billing info.
 */
class AccountStateEvent(@JvmField val service: Service, @JvmField val accountState: AccountState)
