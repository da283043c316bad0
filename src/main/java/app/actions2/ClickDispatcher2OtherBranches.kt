package app.actions2

import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * ClickDispatcher2's kind 12, moved out unchanged: it calls ArticleDetailsView.Listener.onItemClick
 * with one argument and reads ArticleDetailsView.item, both of another version. Nothing hands
 * ClickDispatcher2 kind 12. Kept out of the build (README, left-out list).
 */
class ClickDispatcher2OtherBranches(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            12 -> {
                val view = target as ArticleDetailsView
                view.listener.onItemClick(view.item)
            }
        }
    }
}
