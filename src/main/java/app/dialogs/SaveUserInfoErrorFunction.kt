/*
 * Handles a failed save by hiding the view's progress and passing the error to showError. It hands
 * showError an action that closes the screen.
 */
package app.dialogs

import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView

class SaveUserInfoErrorFunction(private val presenter: UserInfoPresenter) :
  Function1<Any?, Unit> {

  override fun invoke(obj: Any?) {
    val e = obj as Throwable

    val view = presenter.view as BaseUserInfoView

    view.hideProgress()

    val closeScreenAction = CloseScreenAction(presenter)

    presenter.showError(e, closeScreenAction)
  }
}
