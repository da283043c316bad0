package app.actions2

import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * ClickDispatcher's kind 5, moved out unchanged: it calls ArticleDetailsView.onActionClick, a member
 * of another version. Nothing hands ClickDispatcher kind 5. Kept out of the build (README, left-out list).
 */
class ClickDispatcherOtherBranches(val kind: Int, val target: Any?) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            5 -> {
                val view = target as ArticleDetailsView
                view.onActionClick()
            }
        }
    }
}
