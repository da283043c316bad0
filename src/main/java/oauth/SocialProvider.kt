package oauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.Disposable

/**
 * A way to sign in or link an account through an outside system (a social network, a library, an
 * e-mail form): how its button looks and the flows it starts. A flow reports to an
 * [AuthCallback] and returns what disposes it, or null when it has nothing running.
 */
interface SocialProvider {
    val id: String
    val title: String
    val onboardingTitle: String get() = title

    fun getIconRes(): Int

    fun getBackgroundColorRes(): Int

    fun getTextColorRes(): Int

    /** The outline of the provider's button; by default its text colour, so the edge shows on the button's own colour. */
    val borderColorRes: Int get() = getTextColorRes()

    fun getDescription(context: Context): String = title

    fun signIn(activity: Activity, service: Service, callback: AuthCallback?): Disposable? = null

    fun signUp(
        activity: Activity,
        service: Service,
        linkToCurrentAccount: Boolean,
        command: String?,
        callback: AuthCallback
    ): Disposable? = null

    fun share(activity: Activity, service: Service, callback: AuthCallback): Disposable? = null

    /** Links the provider's account to the current one (account management); by default a sign-up linked to the current account. */
    fun connect(
        activity: Activity,
        service: Service,
        linkToCurrentAccount: Boolean,
        command: String?,
        callback: AuthCallback?
    ): Disposable? = callback?.let { signUp(activity, service, linkToCurrentAccount, command, it) }

    fun release() {}

    fun reset() {}

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    interface AuthCallback {
        /** The provider gave an authorization key for the service; isNewUser when the account was just created. */
        fun onSuccess(authKey: String, isNewUser: Boolean)

        fun onError(message: String)
    }

    /** A callback told when the user backs out of a flow that required completing a profile. */
    interface CancelableAuthCallback : AuthCallback {
        fun onCancelled()
    }

    /** A callback told when the authorization dialog is closed without a result. */
    interface ResultCallback : AuthCallback {
        fun onClosed()
    }

    /** Told when the flow has finished, whatever its result. */
    interface ErrorCallback {
        fun onCompleted()
    }
}
