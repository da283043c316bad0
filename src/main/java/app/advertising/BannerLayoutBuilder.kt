package app.advertising

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import ads2.AdUnit

/**
 * Stand-in for the ad network's banner renderer (no ad SDK is in the build): lays out a plain,
 * labelled placeholder for the banner unit so the hub's banner slots show where an ad goes.
 * [onShown] runs once the placeholder is attached, as the renderer's loaded callback would.
 */
class BannerLayoutBuilder {

    fun createView(activity: Activity, ad: AdUnit, onShown: (() -> Unit)? = null): View {
        val view = TextView(activity)
        view.text = ad.unitId
        view.gravity = Gravity.CENTER
        view.contentDescription = ad.position.getPosition()
        if (onShown != null) {
            view.post { onShown() }
        }
        return view
    }
}
