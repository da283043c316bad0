/*
 * Handles received user info. The original is stored on the presenter, the view's progress is
 * hidden, and the view gets a separate copy, so presenter.userInfo and the view's object never
 * alias.
 */
package app.dialogs

import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.view.model.UserInfo

class ProcessUserInfoFunction(private val presenter: UserInfoPresenter) :
  Function1<Any?, Unit> {

  override fun invoke(obj: Any?) {
    val userInfo = obj as UserInfo

    presenter.userInfo = userInfo

    val view = presenter.view

    (view as BaseUserInfoView).hideProgress()

    // The view gets its own copy of the received info
    val userInfo1 = UserInfo(0)

    // Only these nine fields are copied; any other UserInfo field keeps whatever the UserInfo(0)
    // constructor gave it.
    userInfo1.firstName = userInfo.firstName
    userInfo1.lastName = userInfo.lastName
    userInfo1.nickname = userInfo.nickname
    userInfo1.email = userInfo.email
    userInfo1.phone = userInfo.phone
    userInfo1.country = userInfo.country
    userInfo1.birthday = userInfo.birthday
    userInfo1.gender = userInfo.gender
    userInfo1.avatarUrl = userInfo.avatarUrl

    view.onUserInfo(userInfo1)
  }
}
