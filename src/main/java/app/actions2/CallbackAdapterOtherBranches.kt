package app.actions2

import android.view.View
import android.widget.SeekBar
import app.access.OrderHelper
import app.account3.ViewClickListener2
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R
import feedui.FontSettingsPopup
import menu.MenuPopup
import order.OrderCompletedAction
import order.OrderFlow

/**
 * CallbackAdapter's branches for another version's font-size popup and order flow: no caller hands
 * CallbackAdapter such a target, and FontSettingsPopup / OrderFlow are not in this version. Kept out of
 * the build (README, left-out list).
 */
class CallbackAdapterOtherBranches(private val kind: Int, private val target: Any) :
    OrderHelper.DismissCallback, MenuPopup.ViewCustomizer {
    override fun bindFontSizeControls(view: View) {
        val owner = target as FontSettingsPopup
        val sizeBar = view.findViewById<SeekBar>(R.id.am_font_current)
        sizeBar.setOnSeekBarChangeListener(FontSettingsPopup.FontSizeChangeListener(sizeBar, owner))
        view.findViewById<View>(R.id.am_font_increase)
            .setOnClickListener(ViewClickListener(6, sizeBar))
        view.findViewById<View>(R.id.am_font_decrease)
            .setOnClickListener(ViewClickListener2(8, sizeBar))
        // Integer division centres step 0. With max 10, middle is (10+1)/2 = 5, so step -2 gives
        // progress 3.
        val middle = (sizeBar.max + 1) / 2
        sizeBar.progress = AppContainer.instance().serviceRegistry.textViewScaleNative + middle
    }

    override fun onDismissed(priceChanged: Boolean) {
        val owner = target as OrderFlow
        // A changed price opens the item with a completion action and skips continuing the order.
        if (priceChanged) {
            val completedAction = OrderCompletedAction(owner, priceChanged)
            val item = owner.libraryProvider.get().findItem(owner.cid, owner.issueDate)
            owner.navigator.openItem(completedAction, item)
            return
        }
        val callback: OrderHelper.DismissCallback = owner.dismissCallback
        val confirmed = owner.isConfirmed
        val request = owner.orderState.request
        // priceChanged is always false when this line is reached.
        owner.continueOrder(owner.navigator, callback, priceChanged, confirmed, request)
    }
}
