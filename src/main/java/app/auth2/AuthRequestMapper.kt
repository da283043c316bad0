/*
 * Binds the fixed request settings so that the zipped pair from the auth flow becomes the
 * provider's authorization request.
 */
package app.auth2

import android.app.Activity
import android.net.Uri
import app.book.repository.ExternalSystemsRepository.AccountAction
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
class AuthRequestMapper(private val provider: BaseAuthProvider,
						private val activity: Activity,
						private val service: Service,
						private val authType: AccountAction,
						private val linkToCurrentAccount: Boolean,
						private val command: String?) : (Pair<String, String>) -> Single<Pair<Uri, String>> {

	/**
	 * The pair's first value is passed as buildAuthRequest's userId parameter and the second as
	 * its key.
	 */
	override fun invoke(pair: Pair<String, String>): Single<Pair<Uri, String>> {
		val authUrl = pair.first
		val key = pair.second
		return provider.buildAuthRequest(activity, service, authUrl, key, authType, linkToCurrentAccount, command)
	}
}
