/*
 * Two UI helpers: one picks fragment transition animations by device form, scale-fade on tablets
 * and slide-down otherwise; the other opens the system app-details settings screen for this app.
 */
@file:JvmName("AppUtilsKt")

package app.cleanup

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import display.DisplayUtils
import com.evsanor.pressreader.android.hc.R

fun FragmentTransaction.applyTransitionAnimation(){
    if (DisplayUtils.isTablet()) {
        setCustomAnimations(R.anim.scale_fade_in, R.anim.scale_fade_out)
    } else {
        setCustomAnimations(R.anim.slide_down_in, R.anim.slide_down_out)
    }
}

fun FragmentActivity.openAppSettings() {
    val packageName = packageName
    val intent = Intent()
    // A "package:" URI naming this app tells the settings screen which app's details to show.
    val uri = Uri.fromParts("package", packageName, null)
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    intent.data = uri
    startActivity(intent)
}
