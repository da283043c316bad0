package permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Request code whose denials MainActivity records as "Permission.Asked.<name>". */
const val MISSING_PERMISSIONS_REQUEST = 124

/**
 * Asks the system for those of the given permissions that are not granted yet.
 */
fun Activity.requestMissingPermissions(vararg permissions: String) {
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isNotEmpty()) {
        ActivityCompat.requestPermissions(this, missing.toTypedArray(), MISSING_PERMISSIONS_REQUEST)
    }
}
