/*
 * Changes the signed-in user's account credentials through remote requests and reports the result
 * on screen. signIn builds one Completable, either an email change followed by a password change
 * or a password change alone. It moves the result to the Android main thread, wraps it in a
 * progress dialog and subscribes a callback observer, which it keeps in the inherited disposables.
 * On success, ActionRunnable case 0 sets loading and dismisses the view; on failure,
 * ErrorToastHandler shows a long toast.
 */
package app.dialogs

import android.widget.Toast
import app.avatar.PhotoRequestHolder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.model.UserInfo
import app.contracts.ContextListener
import app.di4.AppContainer
import app.progress.SingleBuilder as ProgressDialogWrapper
import app.remote.AccountRequests

class AccountPresenter(val view: ContextListener, private val service: Service, private val userInfo: UserInfo?) : PhotoRequestHolder() {
    @JvmField var loading = false

    fun signIn(currentPassword: String?, newPassword: String?, email: String?) {
        val service = service
        var request: io.reactivex.Completable
        // The email branch runs only for a non-null, non-empty email; a null or empty email leaves
        // only the password request.
        if (email?.isNotEmpty() == true) {
            val userInfo = UserInfo()
            userInfo.email = email
            // The password change starts only after the email change completes; if the email
            // change fails, the password change never runs and the error goes straight to the
            // observer.
            request = io.reactivex.internal.operators.completable.CompletableAndThenCompletable(
                    AccountRequests.changeEmail(service, userInfo),
                    AccountRequests.changePassword(service, currentPassword, newPassword))
        } else {
            if (userInfo?.lastPasswordChangeDate == null || userInfo.lastPasswordChangeDate.isEmpty()) {
                request = AccountRequests.changePassword(service, currentPassword, newPassword)
            } else {
                request = AccountRequests.changePassword(service, currentPassword, newPassword)
            }
        }

        val observed = request.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val wrapped = ProgressDialogWrapper<Any>(view.context).wrap(observed)
        // FunctionAdapter's accept path hands the error Throwable to ErrorToastHandler, and
        // ActionRunnable case 0 is the completion action.
        val observer = io.reactivex.internal.observers.CallbackCompletableObserver(FunctionAdapter(0, ErrorToastHandler(this)), ActionRunnable(0, this))
        wrapped.subscribe(observer)
        // Keeping the observer with the other disposables lets it be disposed together with them.
        disposables.add(observer)
    }

    class ErrorToastHandler(private val presenter: AccountPresenter) : Function1<Any?, Any?> {

        override fun invoke(p1: Any?): Any? {
            // Only Throwables reach this handler, so the cast holds for the error path it is wired
            // to.
            val e = p1 as Throwable
            var res: String = AppContainer.instance.appContext.getString(R.string.error_network_error)
            // A JsonException shows its own message, or an empty text if the message is null; any
            // other error shows the generic network-error string.
            if (e is JsonException) {
                res = e.message ?: ""
            }
            Toast.makeText(presenter.view.context, res, Toast.LENGTH_LONG).show()
            return Unit
        }
    }
}
