/*
 * Routes a click to one of three targets picked by index, casting the stored target and item to
 * the types that index expects.
 */
package app.authorization

import android.view.View
import app.reader.popup.FontFamilyPopup
import app.reader2.Article
import feedui.HomeFeedCallbacks
import oauth.SocialProvider

class ClickAction(uid: Int, cvClicklistener: Any, cvItem: Any) : View.OnClickListener {

    val index = uid

    val target = cvClicklistener

    val item = cvItem

    override fun onClick(v: View) {
        // Index 0 selects a social provider on the authorization fragment; any index other than 0
        // or 1 opens an article through the home feed callbacks.
        when (this.index) {
            0 -> {
                (this.target as AuthorizationFragment)
                    .onProviderSelected(this.item as SocialProvider)
            }
            1 -> {
                val fontFamilyPopup = this.target as FontFamilyPopup
                val str = this.item as String
                val onFontFamilyPopupCallback = fontFamilyPopup.listener
                if (onFontFamilyPopupCallback != null) {
                    onFontFamilyPopupCallback.onFontSelected(str)
                }
                // Highlighting runs even when no listener is set.
                fontFamilyPopup.highlightCurrentFont()
            }
            else -> {
                (this.target as HomeFeedCallbacks)
                    .onItemClick(this.item as Article)
            }
        }
    }
}
