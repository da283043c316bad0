package app.nav

import android.text.Html
import android.view.View
import app.feed2.ViewHolder

/**
 * ActionClickListener's kind 2, moved out unchanged: it reads another version's holder
 * (loadingView/textView on app.feed2.ViewHolder, which here is a comments adapter). No app code hands
 * kind 2 (HistoryItem2 uses 3). Kept out of the build (README, left-out list).
 */
internal class ActionClickListenerOtherBranches(private val action: Int,
                                   private val target: Any,
                                   private val argument: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            2 -> {
                val holder = target as ViewHolder
                holder.loadingView.visibility = View.GONE
                // The loading indicator is hidden before the HTML text is shown.
                // FROM_HTML_MODE_LEGACY requires API 24 or later.
                holder.textView.text = Html.fromHtml(argument as String, Html.FROM_HTML_MODE_LEGACY)
            }
        }
    }
}
