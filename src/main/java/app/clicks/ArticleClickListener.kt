package app.clicks

import android.view.View
import app.reader2.Article
import feedui.HomeFeedCallbacks

/**
 * Click on an article card; kind selects the action.
 * 2: the card's article opens through the feed callbacks.
 * 4: the card's comments open (no comment selected).
 */
class ArticleClickListener(private val kind: Int, private val listener: HomeFeedCallbacks, private val article: Article) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            2 -> listener.onItemClick(article)
            4 -> listener.onCommentsClick(article, null)
        }
    }
}
