package app.account3

import android.view.View
import app.reader2.RelatedLink
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * ActionClickListener's type 2, moved out unchanged: it opens a related link through
 * ArticleDetailsView members of another version (app_class().ban_class). Nothing hands
 * ActionClickListener type 2. Kept out of the build (README, left-out list).
 */
class ActionClickListenerOtherBranches(val type: Int, val target: Any, val payload: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            2 -> (target as ArticleDetailsView).also { view ->
                val link = payload as RelatedLink
                view.app_class().ban_class(view.context, link.href)
            }
        }
    }
}
