/*
 * Base social-login provider that drives a web authorization flow. startAuthFlow fetches an auth
 * key and the GetRequestKey response on an io thread and zips them. It lets buildAuthRequest turn
 * them into an authorization URL, then on the main thread hands that URL to launchAuthorization.
 * By default this shows an OAuthDialog whose AuthWebListener reports back to the callback. signUp
 * and share both enter through startAuthFlow, while requestAuthKey is a separate static path that
 * exchanges a token for an auth key.
 */
package app.auth2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.account3.CallbackConsumer
import app.account3.DispatchConsumer
import app.account3.FunctionConsumer
import app.book.repository.ExternalSystemsRepository.AccountAction
import app.catalog.ConsumerAdapter
import app.di4.AppContainer
import app.remote.ExternalAuthApi
import app.remote.JsonMapper
import app.resources.ResourceType
import app.tasks3.SliderActionRunnable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest as DqRequestBuilder
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import oauth.OAuthDialog
import oauth.SocialProvider
import io.reactivex.Single
import java.util.concurrent.Callable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class BaseAuthProvider(final override val id: String,
								final override val title: String,
								final override val onboardingTitle: String)
	: SocialProvider {

	/**
	 * Read by the cancel and close handlers: only when true can they clear the pending sign-up and
	 * call onCancelled.
	 */
	var profileRequired = false

	override fun signUp(activity: Activity, service: Service, linkToCurrentAccount: Boolean, command: String?, callback: SocialProvider.AuthCallback): Disposable = startAuthFlow(activity, service, linkToCurrentAccount, AccountAction.signup, command, callback)

	/**
	 * Sharing always links to the current account and sends no command.
	 */
	final override fun share(activity: Activity, service: Service, callback: SocialProvider.AuthCallback): Disposable = startAuthFlow(activity, service, true, AccountAction.sharing, null, callback)

	final override fun reset() {}

	open fun launchAuthorization(activity: Activity, url: String, key: String, callback: SocialProvider.AuthCallback) {
		val authDialog = OAuthDialog(activity, url, AuthWebListener(callback, key, this@BaseAuthProvider))
		if (callback is SocialProvider.CancelableAuthCallback) {
			authDialog.setOnCancelListener(AuthCancelListener(this@BaseAuthProvider, callback))
		}
		// A dialog keeps a single cancel listener, so for a callback of both kinds this one
		// replaces the listener set above.
		if (callback is SocialProvider.ResultCallback) {
			authDialog.setOnCancelListener(CallbackCancelListener(type = 0, argument = callback))
		}
		authDialog.urlMarker = "CompleteProfile"
		authDialog.urlMarkerAction = SliderActionRunnable(2, this@BaseAuthProvider)
		authDialog.setCanceledOnTouchOutside(false)
		authDialog.show()
	}

	/**
	 * Builds the RequestAuthorization URL and returns the key with it. For example, provider id x,
	 * key k1, signup and linking true give
	 * provider=x&key=k1&authtype=signup&linkToCurrentAccount=true, with command added only when it
	 * is non-empty.
	 */
	open fun buildAuthRequest(context: Activity, service: Service, userId: String?, key: String, authType: AccountAction, linkToCurrentAccount: Boolean, command: String?): Single<Pair<Uri, String>> {
		val builder = Uri.parse(ResourceType.ONLINE_VIEW.buildViewUrl(service, userId, "ExternalAuth/RequestAuthorization")).buildUpon()
		builder.appendQueryParameter("provider", id)
		builder.appendQueryParameter("key", key)
		builder.appendQueryParameter("authtype", authType.toString())
		builder.appendQueryParameter("linkToCurrentAccount", linkToCurrentAccount.toString())
		if (!TextUtils.isEmpty(command)) {
			builder.appendQueryParameter("command", command)
		}
		return Single.just(Pair(builder.build(), key))
	}

	/**
	 * Empty by default; LibraryAuthProvider overrides it to finish its browser-based flow.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

	}

	/**
	 * The returned observer serves as the Disposable for signUp and share. Errors from any step go
	 * only to AuthErrorReporter, never to the callback.
	 */
	fun startAuthFlow(activity: Activity, service: Service, linkToCurrentAccount: Boolean, authType: AccountAction, command: String?, callback: SocialProvider.AuthCallback): ConsumerSingleObserver<Pair<Uri, String>> {
		@Suppress("UNCHECKED_CAST")
		val userAccount = SingleFromCallable(AuthKeyCallable(0, service) as Callable<String>)

		val authKey = SingleMap(DqRequestBuilder(service, "ExternalAuth/GetRequestKey").build(), JsonMapper(0))
		// Zip pairs the auth key and request key in that order; if either fails, the mapper is
		// skipped and the error consumer runs.
		val authRequest = SingleFlatMap(Single.zip(userAccount, authKey, PairFunction(0, PairCreator)),
				AuthRequestMapper(this@BaseAuthProvider, activity, service, authType, linkToCurrentAccount, command)::invoke)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		val observer = ConsumerSingleObserver<Pair<Uri, String>>(
					FunctionConsumer(1, AuthUrlHandler(activity, this@BaseAuthProvider, callback) as (Any?) -> Unit),
					ConsumerAdapter(2, AuthErrorReporter as (Any?) -> Any?))
		authRequest.subscribe(observer)
		return observer
	}

	/**
	 * Translates dialog outcomes into callback calls; the key reported on success is the request
	 * key from startAuthFlow, not a value from the dialog.
	 */
	class AuthWebListener(private val callback: SocialProvider.AuthCallback,
						  private val key: String,
						  private val provider: BaseAuthProvider
	) : OAuthDialog.AuthListener {

		override fun onError(message: String) {
			callback.onError(message)
		}

		override fun onSuccess(values: Bundle) {
			// Both flags default when absent: the directive is set only by an explicit 1, and
			// either casing of the new-user key counts when it equals True ignoring case.
			val directive = values.getString("directive", "") == "1"
			if (directive) {
				AppContainer.instance().getServiceRegistry().setDirectiveHandled(true)
			}
			val isUserNew = values.getString("isUserNew", "False").equals("True", true) || values.getString("IsUserNew", "False").equals("True", true)
			callback.onSuccess(key, isUserNew)
		}

		override fun onClosed() {
			if (callback is SocialProvider.CancelableAuthCallback && provider.profileRequired) {
				AppContainer.instance().getLocaleProvider().setSignUpPending(false)
				callback.onCancelled()
			} else if (callback is SocialProvider.ResultCallback) {
				callback.onClosed()
			}
		}

		override fun onCancel() {
			if (provider.id == "library" && callback is SocialProvider.CancelableAuthCallback && provider.profileRequired) {
				AppContainer.instance().getLocaleProvider().setSignUpPending(false)
				callback.onCancelled()
			} else {
				// Any other cancel is reported as an error with an empty message.
				callback.onError("")
			}
		}
	}

	companion object {
		@JvmStatic
		fun requestAuthKey(service: Service?, userId: String?, key: String?, type: AccountAction, isLinkToCurrentAccount: Boolean, callback: SocialProvider.AuthCallback) {
			ExternalAuthApi
				.authorizeToken(service, userId, key, type.name, isLinkToCurrentAccount)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(ConsumerSingleObserver(CallbackConsumer(1, AuthResponseHandler(callback) as (Any?) -> Unit), DispatchConsumer(1, AuthErrorHandler(callback) as (Any?) -> Unit)))
		}
	}
}
