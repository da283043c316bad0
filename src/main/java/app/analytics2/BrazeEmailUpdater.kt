/*
 * When invoked, pushes the email currently held in userInfo to the Braze user.
 */
package app.analytics2

import com.braze.BrazeUser
import com.evsanor.pressreader.android.view.model.UserInfo

class BrazeEmailUpdater(private val brazeUser : BrazeUser, private val userInfo: UserInfo) : () -> Unit {

    override fun invoke() {
        brazeUser.setEmail(userInfo.email)
    }
}
