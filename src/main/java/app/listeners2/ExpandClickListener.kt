/*
 * Handles expand and selection clicks where a second object, extra, travels with the target. Type
 * picks the branch, and both target and extra are cast to that branch's classes, so a mismatch
 * throws ClassCastException.
 */
package app.listeners2

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import app.di4.AppContainer
import app.flow2.PreviewFragment
import app.reader2.Section2 as TocSection
import app.toc.TocAdapter
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.iap.IapProduct
import velmelio.VelmeLioFragment

class ExpandClickListener(val type: Int, val target: Any, val extra: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as RequestUserInfoView).let { view -> (extra as ImageView).let {
                // visible means the container is GONE now and is about to be shown. For example,
                // GONE gives visible true, so the arrow in extra rotates from 0 to 180 degrees
                // over 200 ms, and closing turns it back from 180 to 0.
                val visible = view.findViewById<View>(R.id.email_promo_container).visibility == View.GONE

                view.findViewById<View>(R.id.email_promo_container).setVisibility(if (visible) View.VISIBLE else View.GONE)
                ObjectAnimator.ofFloat(it, "rotation", if (visible) 0f else 180f, if (visible) 180f else 0f).setDuration(200L).start()
            }}

            1 -> (target as PreviewFragment).run {
                AppContainer.instance().sessionStore
                val lifecycleTracker = AppContainer.instance().lifecycleTracker
                AppContainer.instance().pressReaderCore
                // This click path always ends in a NullPointerException.
                throw NullPointerException()
            }
            2 -> (target as VelmeLioFragment).let { fragment ->
                val product = extra as IapProduct
                // extra must be the IapProduct to buy, and the purchase is started from the
                // fragment's activity.
                fragment.viewModel.startPurchase(fragment.requireActivity(), product, false)
            }

            else -> (target as TocAdapter.SectionClickListener).onSectionClick( section = extra as TocSection)
        }
    }
}
