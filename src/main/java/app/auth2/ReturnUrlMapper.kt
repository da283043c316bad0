package app.auth2

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.evsanor.pressreader.android.hc.R

class ReturnUrlMapper(activity: Activity) : (Pair<Uri, String>) -> Pair<Uri, String> {
	private val context: Context = activity

	/**
	 * Appends returnUrl as "<scheme>://<deeplink_host>". With scheme "app" and host "auth" the URI
	 * gains returnUrl=app%3A%2F%2Fauth. The key passes through unchanged.
	 */
	override fun invoke(urlResult: Pair<Uri, String>): Pair<Uri, String> {
		return Pair(urlResult.first
				.buildUpon()
				.appendQueryParameter("returnUrl", "${context.getString(R.string.scheme)}://${context.getString(R.string.deeplink_host)}")
				.build(), urlResult.second)
	}
}
