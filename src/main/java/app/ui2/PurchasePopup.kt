/*
 * Shows a centred popup with a purchase or sample message, an OK button and a close icon.
 * PopupLauncher wraps the anchor's context in the app theme, builds the popup and shows it at the
 * centre of the anchor's window with a dropdown animation. The init block inflates the layout,
 * caps its size to the screen, makes it focusable and wires both controls to click handlers that
 * receive this popup.
 */
package app.ui2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.actions2.ClickDispatcher
import app.account3.ViewClickListener2
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils

class PurchasePopup internal constructor(
    activity: androidx.appcompat.view.ContextThemeWrapper?,
    content: PurchasePopupContent?,
    val listener: PopupDismissListener,
) : PopupWindow(activity) {

    /**
     * Each variant carries only a string resource id; the companion objects hold one shared
     * instance of each.
     */
    abstract class PurchasePopupContent(
        val messageResId: Int
    ) {

        class PurchaseContent(messageResId: Int) : PurchasePopupContent(messageResId) {

            companion object {
                val PURCHASE_CONTENT = PurchaseContent(R.string.book_reader_purchase_popup_content)
            }
        }

        class SampleContent(messageResId: Int) : PurchasePopupContent(messageResId) {

            companion object {
                val SAMPLE_CONTENT = SampleContent(R.string.book_reader_sample_popup_message)
            }
        }
    }

    interface PopupDismissListener {
        fun onDismiss()
    }

    object PopupLauncher {

        fun show(anchor: View, content: PurchasePopupContent?, listener: PopupDismissListener) {
            val activity = androidx.appcompat.view.ContextThemeWrapper(anchor.context, R.style.Theme_Pressreader)
            val popup: PopupWindow = PurchasePopup(activity, content, listener)
            popup.animationStyle = R.style.DropdownPopupAnimation
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0) // 17 === Gravity.CENTER
        }
    }

    init {
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.book_purchase_popup, null)
        // activity must not be null at this point; the !! throws otherwise.
        val screenSize = DisplayUtils.getScreenSize(activity!!)
        val popupWidth = activity.resources.getDimensionPixelOffset(R.dimen.book_reader_purchase_popup_width)
        // Clamps each dimension to the screen: a 400 px width on a 360 px wide screen becomes 360.
        this.width = if (popupWidth > screenSize.x) screenSize.x else popupWidth
        val popupHeight = activity.resources.getDimensionPixelOffset(R.dimen.book_reader_purchase_popup_height)
        this.height = if (popupHeight > screenSize.y) screenSize.y else popupHeight
        // Making the popup focusable lets it take key input.
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val contentView = contentView
        // With null content, the layout's own text is left unchanged.
        if (content != null) {
            val contentTextView = contentView.findViewById<TextView>(R.id.content_text_view)
            contentTextView.setText(content.messageResId)
        }
        val okButton = contentView.findViewById<MaterialButton>(R.id.ok_button)
        okButton.setOnClickListener(ClickDispatcher(7, this))
        val closeImageView = contentView.findViewById<View>(R.id.closeImageView)
        closeImageView.setOnClickListener(ViewClickListener2(10, this))
    }
}
