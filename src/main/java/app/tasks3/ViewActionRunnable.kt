/*
 * Runs one posted view action chosen by kind, casting target to the type that kind expects; kinds
 * 2, 3 and any unlisted kind reach the else branch as an OrderImageView.
 */
package app.tasks3

import android.view.View
import android.webkit.WebView
import com.bumptech.glide.request.RequestOptions
import com.evsanor.pressreader.android.view.AvatarView
import com.evsanor.pressreader.android.view.OrderImageView
import app.nav.AppNavigator
import radio.RadioEvent
import radio.RadioFragment

/**
 * Runnable that performs one of several posted view-related actions on [target]; [kind] selects the action.
 */
class ViewActionRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as PendingUpdater).update(false)
            1 -> (target as Function0<*>).invoke()
            4 -> {
                val wv = target as WebView
                // Sets a 16:9 height from the width, multiplying before dividing: width 100 gives
                // 900 / 16, truncated to 56.
                val height = wv.width * 9 / 16
                wv.layoutParams.height = height
                wv.requestLayout()
            }
            5 -> {
                val f = target as RadioFragment
                f.handleViewAction(RadioEvent.TtsInstalled())
            }
            6 -> {
                val av = target as AvatarView
                av.glide.load(av.imageSource).apply(RequestOptions.circleCropTransform()).into(av.avatarImage)
            }
            else -> {
                val o = target as OrderImageView
                // A null activity lookup also passes, since null is not true; only a finishing
                // activity skips the layout.
                if (AppNavigator.RouterFragmentLookup.findActivity(o.context)?.isFinishing != true) {
                    o.requestLayout()
                    o.thumbnailTitle?.visibility = View.VISIBLE
                    // The listener is called after the layout request and title change.
                    if (o.layoutListener != null) {
                        o.layoutListener!!.onViewLaidOut(o)
                    }
                }
            }
        }
    }
}
