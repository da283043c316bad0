/*
 * Shows a UserInfoPresenter error as an AlertDialog with an OK button, using the throwable's
 * message under a generic title. For one specific JsonException error code, meaning the email is
 * already in use, it swaps in a dedicated title and text. It also adds a forgot-password button,
 * which opens the default home through DialogClickListener case 0.
 */
package app.dialogs

import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.model.UserInfo
import app.contracts.UserInfoListener
import app.di4.AppContainer

class ErrorAlertDialog(service: Service, listener: UserInfoListener, info: UserInfo?): UserInfoPresenter(service, listener, info) {

    override fun showError(t: Throwable, action: () -> Unit) {
        var title: String = AppContainer.instance.appContext.getString(R.string.error_dialog_title)
        var text = t.message
        val builder = AlertDialog.Builder(view.context)
        builder.setPositiveButton(R.string.btn_ok, DismissClickListener(0))
        // Only an exact match of errorCode takes this branch; any other JsonException keeps the
        // generic title and its own message.
        if (t is JsonException && t.errorCode == "Accounting.Validators.LogonEmailUniqueValidator.ErrorMessage") {
            text = AppContainer.instance.appContext.getString(R.string.error_email_exists_restore_password)
            title = AppContainer.instance.appContext.getString(R.string.error_email_in_use)
            builder.setNegativeButton(R.string.forgot_password, DialogClickListener(0, this))
        }
        builder.setTitle(title)
        builder.setMessage(text)
        builder.show()
    }
}
