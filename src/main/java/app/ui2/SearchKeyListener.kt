/*
 * On release of Enter, hides the keyboard, calls the listener's onBackClicked if a listener is
 * set, and consumes the event. The Enter press itself and all other keys return false, which
 * leaves them to default handling.
 */
package app.ui2

import android.view.KeyEvent
import android.view.View
import com.evsanor.pressreader.android.view.SearchView

/** Class that responds on "enter" key in search view */
class SearchKeyListener(val searchView: SearchView) : View.OnKeyListener {
    override fun onKey(
        v: View, keyCode: Int, event: KeyEvent,
    ): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_ENTER -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    searchView.hideKeyboard()
                    searchView.listener?.onBackClicked()
                    true
                } else {
                    false
                }
            }
            else -> {
                false
            }
        }
    }
}
