/*
 * Decides whether to ask for the notification permission: true only when the
 * show_notifications_request preference is on (default true), the permission is not yet granted,
 * and the skin is neither right-to-left nor custom.
 */
package notifications

import android.Manifest
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.permission.PermissionChecker
import config.SkinFlags

class NotificationPermissionChecker(val userSettings: AppSettings, val permissionHelperWrapper: PermissionChecker, val appConfiguration: AppConfiguration) {

	fun shouldRequestNotifications(): Boolean {
		val isRtLSkin = SkinFlags.isRtlSkin
		val isNormalSkin = !appConfiguration.skin.isCustom
		val shouldRequest = userSettings.preferences.getBoolean("show_notifications_request", true)
		val hasNotificationPermission = !permissionHelperWrapper.hasPermission(Manifest.permission.POST_NOTIFICATIONS)

		return shouldRequest && hasNotificationPermission && !isRtLSkin && isNormalSkin
	}
}
