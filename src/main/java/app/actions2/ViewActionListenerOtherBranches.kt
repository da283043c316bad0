package app.actions2

import android.view.View
import app.reader.popup.FontPopup

/**
 * ViewActionListener's kind 7, moved out unchanged: it calls FontPopupListener.onReadingModeChanged,
 * a member of another version (this FontPopupListener has setReadingMode). Nothing hands
 * ViewActionListener kind 7. Kept out of the build (README, left-out list).
 */
class ViewActionListenerOtherBranches(val kind: Int, val payload: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when(kind) {
            7 -> (payload as FontPopup).also{
                it.listener?.onReadingModeChanged()
            }
        }
    }
}
