/*
 * Fills an overlay of two tooltips on the order screen from a list of tip keys, and records which
 * keys the overlay offers. populate places the favorites tooltip below the action bar and anchors
 * the ixnotor tooltip to the fragment's subscribe switch. collect adds the ixnotor key to the list
 * through the fragment's user settings.
 */
package app.calretra

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.ui2.ViewBounds
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.tooltips.ToolTipView
import com.evsanor.pressreader.android.ui.OrderFragment
import dialog.OverlayDialog
import display.DisplayUtils

class FavoritesTooltipsController(activity: FragmentActivity, fragment: OrderFragment, view: View) : OverlayDialog(activity, view) {
    val fragment: OrderFragment

    init {
        this.fragment = fragment
    }

    override fun populate(view: View, tips: ArrayList<String>) {
        val fragment = this.fragment
        // The offset is the action bar height minus 5 dp. For example, a 112 px bar at density 2
        // gives a top margin of 102 px.
        val yOffset: Float = fragment.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material).toFloat() - 5.0f * DisplayUtils.density
        val tooltipFavorites = view.findViewById<ToolTipView>(com.evsanor.pressreader.android.hc.R.id.tipsFavorites)
        tooltipFavorites.textView.setText(com.evsanor.pressreader.android.hc.R.string.tips_order_favorites_appear_first)
        // The tooltip is GONE (8) unless its key is in the list and the view model can access the
        // service; only when both hold is it VISIBLE (0).
        tooltipFavorites.setVisibility(if ((tips.contains("order_favorites_invisibility") && fragment.viewModel.canAccessService()) == false) 8 else 0)
        tooltipFavorites.setArrowVisibility(false, true, false, false)
        (tooltipFavorites.container.layoutParams as LinearLayout.LayoutParams).gravity = 5
        (tooltipFavorites.layoutParams as RelativeLayout.LayoutParams).topMargin = yOffset.toInt()

        val tooltipIxnotor = view.findViewById<ToolTipView>(com.evsanor.pressreader.android.hc.R.id.tipsIxnotor)
        tooltipIxnotor.textView.setText(com.evsanor.pressreader.android.hc.R.string.tips_order_ixnotor_download_when_available)
        // This tooltip is shown only when its key is in the list.
        tooltipIxnotor.setVisibility(if ((tips.contains("order_ixnotor_invisibility") == true) == false) 8 else 0)

        val horizAlignFrame = Rect()
        val vertAlignFrame = Rect()
        // If there is no subscribe switch, both rects stay empty.
        fragment.subscribeSwitch?.run {
            ViewBounds.fillVisibleRect(horizAlignFrame, vertAlignFrame, this)
        }

        if (!DisplayUtils.isTablet()) {
            // On phones the text takes 90% of the switch's visible width, so a 400 px frame gives
            // 360 px.
            tooltipIxnotor.textView.setWidth((horizAlignFrame.width() * 0.9f).toInt())
            tooltipIxnotor.textView.setMaxLines(3)
        }

        tooltipIxnotor.show(ArrayList(), horizAlignFrame, vertAlignFrame, arrayOf(ToolTipView.Position.Right, ToolTipView.Position.BottomEnd))
    }

    override fun collect(tips: ArrayList<String>) {
        // Only the ixnotor key is offered here.
        fragment.userSettings.addMissingKeys(tips, arrayOf("order_ixnotor_invisibility"))
    }
}
