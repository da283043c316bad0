package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions: whether one is granted, and asking for it. Whether the app has asked
 * before is remembered, so screens can explain instead of asking again.
 */
open class PermissionHelper(val context: Context) {

    fun hasPermission(permission: String): Boolean = isPermissionGranted(context, permission)

    /** Notifications need a grant from Android 13 on; before that they are always allowed. */
    fun notificationPermissionDenied(): Boolean =
        Build.VERSION.SDK_INT >= 33 && !hasPermission(Manifest.permission.POST_NOTIFICATIONS)

    companion object {
        private const val PREFS = "permissions"
        private const val KEY_ASKED = "permission_asked"
        const val REQUEST_CODE = 22001

        @JvmStatic
        fun isPermissionGranted(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        @JvmStatic
        fun wasPermissionAsked(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ASKED, false)

        private fun markAsked(context: Context) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ASKED, true).apply()
        }

        /** Asks for the permissions not granted yet; false when all were granted already. */
        @JvmStatic
        fun requestMissingPermissions(activity: Activity, vararg permissions: String): Boolean {
            val missing = permissions.filter { !isPermissionGranted(activity, it) }
            if (missing.isEmpty()) return false
            markAsked(activity)
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
            return true
        }

        /** True when the permission had to be requested (the answer comes later). */
        @JvmStatic
        fun checkOrRequest(activity: Activity, permission: String): Boolean =
            requestMissingPermissions(activity, permission)
    }
}
