package popup

import android.view.View
import android.widget.AdapterView
import com.evsanor.pressreader.android.view.ArticleMenuClickListener

/**
 * The article menu once its text is selectable: position 0 copies the article, position 1 shares
 * it.
 */
class CopyShareAction(private val menu: ArticleMenuClickListener) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (position) {
            0 -> menu.copyToClipboard()
            1 -> menu.shareArticle()
        }
    }
}
