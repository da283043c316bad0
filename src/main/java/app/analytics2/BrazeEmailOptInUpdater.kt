/*
 * When invoked, copies the user's promotional-email choice into Braze's email subscription state.
 */
package app.analytics2

import com.braze.BrazeUser
import com.braze.enums.NotificationSubscriptionType
import com.evsanor.pressreader.android.view.model.UserInfo

class BrazeEmailOptInUpdater(private val brazeUser : BrazeUser, private val userInfo: UserInfo)  : () -> Unit {

    override fun invoke() {
        // The match is exhaustive, so enablePromotional is a non-null Boolean. false maps to
        // UNSUBSCRIBED, not to SUBSCRIBED.
        val type = when (userInfo.enablePromotional) {
            true -> NotificationSubscriptionType.OPTED_IN
            false -> NotificationSubscriptionType.UNSUBSCRIBED
        }
        brazeUser.setEmailNotificationSubscriptionType(type)
    }
}
