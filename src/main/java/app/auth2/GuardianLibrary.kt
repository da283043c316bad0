/*
 * Runs a browser sign-in for the "theguardian" provider and passes the resulting auth key to the
 * callback. buildAuthRequest starts a fresh AuthSession, stores the app's deeplink URI, and
 * returns a Single that runs a BookReaderApi callable built from this provider and key. The
 * redirectUri and pkceVerifier getters read that stored state, so they stay null until
 * buildAuthRequest runs, and configuration throws until authProvider is set. When the browser
 * returns, onActivityResult exchanges the result on the io scheduler through authorizeToken with
 * "signup", extracts "authKey" and reports on the main thread.
 */
package app.auth2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.nimbusds.oauth2.sdk.pkce.CodeVerifier
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata
import app.auth.BookReaderApi
import app.book.repository.ExternalSystemsRepository
import app.di4.AppContainer
import app.external.ExternalAuthProvider
import app.remote.ExternalAuthApi
import app.session.AuthSession
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import java.net.URI
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers
class GuardianLibrary : BrowserAuthProvider(
	"theguardian",
	"Guardian",
	"Guardian"
), AuthFlow {
	private val store = AppContainer.instance().appInfo

	override fun getIconRes() = R.drawable.ic_library

	override fun getBackgroundColorRes() = R.color.library_login_bg

	fun getLoginBackgroundColorRes() = R.color.library_login_bg

	override fun getDescription(context: Context) = "Guardian"

	fun getIconIdRes(): Int = R.drawable.ic_library_id_icon

	override fun getTextColorRes() = R.color.colorOnPrimary

	fun getLibraryColorRes() = R.color.library_color

	override fun buildAuthRequest(
		context: Activity,
		service: Service,
		clientId: String?,
		key: String,
		authType: ExternalSystemsRepository.AccountAction,
		isReFetch: Boolean,
		username: String?
	): Single<Pair<Uri, String>> {
		// A new session for each request, so the code verifier read by pkceVerifier belongs to
		// this sign-in.
		authSession = AuthSession(0)
		deeplinkUri = URI(
			"${
				context.getString(
					R.string.scheme
				)
			}://${context.getString(R.string.deeplink_host)}"
		)
		return Single.fromCallable(
			BookReaderApi(
				this,
				key
			)
		)
	}

	var deeplinkUri: URI? = null
	var authSession: AuthSession? = null
	var authProvider: ExternalAuthProvider? = null

	override val redirectUri: URI? get() = deeplinkUri
	override val pkceVerifier: CodeVerifier? get() = authSession?.codeVerifier
	override val configuration: ExternalAuthProvider get() = checkNotNull(authProvider) { "no sign-in started" }
	override val metadata: OIDCProviderMetadata? get() = authProvider?.metadata

	@SuppressLint("CheckResult")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// TokenRequestTask runs off the main thread and its String result becomes the argument to
		// authorizeToken.
		val collectData = TokenRequestTask(data, this)
		val fetched = SingleFromCallable(collectData).subscribeOn(Schedulers.io())
		val signedUp = SingleFlatMap(fetched) { xtra: String ->
			ExternalAuthApi.authorizeToken(
				AppContainer.instance().pressReaderCore.getActiveService(),
				"theguardian",
				xtra,
				"signup",
				false
			)
		}
		// A response without a string authKey, or any failure upstream, reaches the error
		// consumer, which only logs it.
		SingleMap(signedUp as Single<JsonElement>) { token: JsonElement -> token.asJsonObject.get("authKey").asString }
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(ConsumerSingleObserver({ accessToken: String? ->
				if (accessToken != null) {
					// The browser reports a failed sign-in through an "error_code" query parameter
					val refresh = data?.data
					val fetchFailed = refresh?.queryParameterNames?.contains("error_code") == true
					if (fetchFailed) {
						callback?.onError("An unexpected error occurred")
					} else {
						callback?.onSuccess(accessToken, false)
					}
				}
				// Logs only whether a token arrived, never the token itself.
				logging.Logger.d(
					"accessToken ${if (accessToken != null) "received" else "null"}"
				)
			}, { error: Throwable ->
				logging.Logger.e(error)
			}))
	}
}
