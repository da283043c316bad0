/*
 * Browser-based provider that finishes sign-in when the browser returns to the app.
 * buildAuthRequest adds a return URL to the base request, and onActivityResult reads the returned
 * extras and data URI. It then reports success or an error to the stored callback.
 */
package app.auth2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.book.repository.ExternalSystemsRepository
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import io.reactivex.internal.operators.single.SingleMap
import logging.Logger
import io.reactivex.Single
class LibraryAuthProvider(providerId: String, title: String, onboardingTitle: String)
	: BrowserAuthProvider(providerId, title, onboardingTitle) {

	override fun getIconRes() = R.drawable.ic_library
	fun getLogoResId() = R.drawable.ic_library_id_icon
	fun getTextColor() = R.color.library_login_bg
	override fun getBackgroundColorRes() = R.color.library_login_bg
	override fun getTextColorRes() = R.color.colorOnPrimary
	fun getAccentColor() = R.color.library_color
	fun getShortName(context: Context) = "FT"

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// A missing intent or missing extras become an empty bundle, so the lookups below fall
		// back to their defaults.
		val bundle = data?.extras ?: Bundle()

		val directive = bundle.getString("directive", "")
		if (directive == "1") {
			AppContainer.instance().getServiceRegistry().setDirectiveHandled(true)
		}
		val isNewUser = bundle.getString("isUserNew", "False").equals("True", true) || bundle.getString("IsUserNew", "False").equals("True", true)

		Logger.i("Auth key is ${if (key != null) "present" else "null"}")
		Logger.i("Auth key from shared preferences is ${if (AppContainer.instance().getServiceRegistry().preferences.getString("auth_request_key", null) != null) "present" else "null"}")
		// The key field is used first, and the stored auth_request_key preference is used when the
		// field is null; with neither, no callback is called at all.
		val authKey = key ?: AppContainer.instance().getServiceRegistry().preferences.getString("auth_request_key", null)
		if (authKey != null) {
			val queryParameterNames = data?.data?.queryParameterNames
			// An error_code query parameter on the returned URI turns the result into a generic
			// error even when a key exists.
			if (queryParameterNames != null && queryParameterNames.contains("error_code")) {
				Logger.e("Auth query contains error: ${data?.data?.getQueryParameter("error_code")}")
				callback?.onError("An unexpected error occurred")
				return
			}
			Logger.i("onAuthorized callback is called")
			callback?.onSuccess(authKey, isNewUser)
		}
	}

	override fun buildAuthRequest(context: Activity, service: Service, userId: String?, key: String, authType: ExternalSystemsRepository.AccountAction, linkToCurrentAccount: Boolean, command: String?)
			: Single<Pair<Uri, String>> {
		// Same request as the base, with a returnUrl appended by ReturnUrlMapper; the key passes
		// through unchanged.
		return SingleMap(super.buildAuthRequest(context, service, userId, key, authType, linkToCurrentAccount, command),
				MapFunction(0, ReturnUrlMapper(context)))
	}

}
