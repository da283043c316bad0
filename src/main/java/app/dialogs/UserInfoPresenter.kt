/*
 * Holds the service, view and current user info that this package's callbacks read and update, and
 * shows their errors. showError chooses the form by the error's type. A JsonException gets an
 * alert showing its message, and its OK button dismisses the alert and then closes via the given
 * action. Any other throwable gets a long toast, and in that case the close action is never run.
 */
package app.dialogs

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.avatar.PhotoRequestHolder
import app.contracts.UserInfoListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.model.UserInfo

open class UserInfoPresenter
  constructor(@JvmField val service: Service?, @JvmField val view: UserInfoListener, @JvmField var userInfo: UserInfo?) :
  PhotoRequestHolder() {

  open fun showError(throwable: Throwable, closeScreenAction: () -> Unit) {
    if (throwable is JsonException) {
      val createAlertDialogBuilder = AlertDialog.Builder(view.getContext())

      val message: CharSequence? = throwable.message

      createAlertDialogBuilder.setMessage(message)
      createAlertDialogBuilder.setPositiveButton(
        R.string.btn_ok,
        DialogClickListener2(0, closeScreenAction)
      )
      createAlertDialogBuilder.show()
      return
    }
    Toast.makeText(view.getContext(), throwable.message, Toast.LENGTH_LONG).show()
  }

}
