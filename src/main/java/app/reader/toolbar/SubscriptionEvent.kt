package app.reader.toolbar

import app.access.AccountState
import com.evsanor.pressreader.android.core.Service

/**
 * Posted on the app's event bus when a service's subscription (its account state) was loaded or
 * changed. Analytics reports the subscription's region and plan name once per service; lists
 * that depend on access reload.
 */
class SubscriptionEvent(@JvmField val service: Service, @JvmField val subscription: AccountState)
