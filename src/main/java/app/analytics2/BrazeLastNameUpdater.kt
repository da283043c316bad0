/*
 * When invoked, copies userInfo's last name onto the Braze user profile.
 */
package app.analytics2

import com.braze.BrazeUser
import com.evsanor.pressreader.android.view.model.UserInfo

class BrazeLastNameUpdater(private val brazeUser : BrazeUser, private val userInfo: UserInfo) : () -> Unit{

    override fun invoke() {
        brazeUser.setLastName(userInfo.lastName)
    }
}
