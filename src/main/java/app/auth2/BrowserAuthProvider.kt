/*
 * Opens the authorization URL in an external browser instead of a dialog. The callback and key are
 * kept on the instance so that the result, which arrives later through a subclass's
 * onActivityResult, can be matched to them.
 */
package app.auth2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import oauth.SocialProvider

abstract class BrowserAuthProvider(providerId: String, title: String, onboardingTitle: String)
	: BaseAuthProvider(providerId, title, onboardingTitle) {

	var callback: SocialProvider.AuthCallback? = null
	var key: String? = null

	final override fun launchAuthorization(activity: Activity, url: String, key: String, callback: SocialProvider.AuthCallback) {
		this.callback = callback
		this.key = key

		val packageManager = activity.packageManager
		val activityInfoList = packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0)
		// keep only browsers that also provide a Custom Tabs service
		val customTabsInfoList = activityInfoList
				.filter {
					val serviceIntent = Intent().apply {
						action = "android.support.customtabs.action.CustomTabsService"
						`package` = it.activityInfo.packageName
					}
					// A non-null result means that package exports the Custom Tabs service.
					packageManager.resolveService(serviceIntent, 0) != null
				}

		val packageNames = ArrayList<String>(customTabsInfoList.size)
		for (resolveInfo in customTabsInfoList) {
			packageNames.add(resolveInfo.activityInfo.packageName)
		}
		if (packageNames.contains("org.mozilla.firefox") && !packageNames.contains("com.android.chrome")) {
			// Firefox without Chrome: open the URL as a regular activity
			val intent = Intent(Intent.ACTION_VIEW)
			intent.data = Uri.parse(url)
			activity.startActivity(intent)

		} else if (packageNames.contains("com.android.chrome")) {
			val customTabsIntent = CustomTabsIntent.Builder().build()
			customTabsIntent.intent.`package` = "com.android.chrome"
			customTabsIntent.launchUrl(activity, Uri.parse(url))

		} else {
			// Otherwise the system picks the handler; this branch also runs when no browser offers
			// custom tabs.
			val customTabsIntent = CustomTabsIntent.Builder().build()
			customTabsIntent.launchUrl(activity, Uri.parse(url))
		}
	}
}
