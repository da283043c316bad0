package app.publications4

import android.view.View
import app.model3.Interest
import com.evsanor.pressreader.android.publications.view.ListenerHolder

/**
 * Click on a search-result interest cell (kind 1, the only kind callers hand in): the holder's
 * result listener gets the interest; without a listener the click is dropped.
 */
class ClickHandler(private val kind: Int, private val holder: ListenerHolder, private val interest: Interest) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.listener?.onResultSelected(interest)
    }
}
