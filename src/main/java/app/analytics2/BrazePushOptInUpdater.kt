/*
 * When invoked, sets the Braze push subscription state from a shared boolean reference.
 */
package app.analytics2

import com.braze.BrazeUser
import com.braze.enums.NotificationSubscriptionType
import kotlin.jvm.internal.Ref

class BrazePushOptInUpdater(private val brazeUser : BrazeUser, private val optedIn : Ref.BooleanRef) : () -> Unit {
    override fun invoke() {
        // The flag is read at call time, so any change made to the ref before invoke is reflected.
        val type = if (optedIn.element) NotificationSubscriptionType.SUBSCRIBED else NotificationSubscriptionType.UNSUBSCRIBED
        brazeUser.setPushNotificationSubscriptionType(type)
    }

}
