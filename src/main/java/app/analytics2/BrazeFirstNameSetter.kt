/*
 * Function object that copies the user's first name onto the given Braze user when invoked.
 */
package app.analytics2

import com.braze.BrazeUser
import com.evsanor.pressreader.android.view.model.UserInfo

class BrazeFirstNameSetter(private val brazeUser: BrazeUser, private val userInfo: UserInfo) : () -> Unit {

    override fun invoke() {
        brazeUser.setFirstName(userInfo.firstName)
    }
}
