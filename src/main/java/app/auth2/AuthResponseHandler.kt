/*
 * Turns the token-authorization JSON into a callback result: success with authKey and the new-user
 * flag, otherwise an error.
 */
package app.auth2

import com.google.gson.JsonElement
import oauth.SocialProvider

class AuthResponseHandler(private val callback: SocialProvider.AuthCallback) : (JsonElement?) -> Unit {
	override fun invoke(response: JsonElement?) {
		if (response != null) {
			val responseObject = response.asJsonObject
			val authKey = responseObject["authKey"]
			// The new-user flag is accepted under either capitalization of its key, and a missing
			// key counts as false.
			val isNewUser = (responseObject.has("isUserNew") && responseObject["isUserNew"].asBoolean) ||
					(responseObject.has("IsUserNew") && responseObject["IsUserNew"].asBoolean)
			if (!authKey.isJsonNull) {
				callback.onSuccess(authKey.asString, isNewUser)
			} else {
				callback.onError("Error is null")
			}
		} else {
			callback.onError("Error is null")
		}
	}
}
