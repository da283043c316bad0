/*
 * Forwards a popup window's dismissal to the owning fragment's onPopupDismissed.
 */
package app.ui4

import android.widget.PopupWindow

class DismissHandler(val owner: PopupFragment) : PopupWindow.OnDismissListener {

    override
    fun onDismiss() {
        owner.onPopupDismissed()
    }
}
