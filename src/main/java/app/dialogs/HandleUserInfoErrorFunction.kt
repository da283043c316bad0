/*
 * Handles a failed user-info load by logging the throwable, hiding the view's progress and showing
 * a long network-error toast. The toast is the same for every error. The argument must be a
 * Throwable and the view a BaseUserInfoView.
 */
package app.dialogs

import android.widget.Toast
import app.di4.AppContainer
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.hc.R

class HandleUserInfoErrorFunction(private val presenter: UserInfoPresenter) :
  Function1<Any?, Unit> {

  override fun invoke(obj: Any?) {
    val e = obj as Throwable

    logging.Logger.e(e)

    val view = presenter.view

    (view as BaseUserInfoView).hideProgress()

    Toast.makeText(
      view.getContext(),
      AppContainer.instance()!!
        .appContext
        .getString(
          R.string.error_network_error
        ),
      Toast.LENGTH_LONG
    )
      .show()
  }
}
