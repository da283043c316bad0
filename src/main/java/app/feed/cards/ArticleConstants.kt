package app.feed.cards

import android.widget.TextView
import app.reader2.Article

/** Shared pieces of the article cards: the laid-out bounds the cards compare, and the text they show. */
object ArticleConstants {

    /** A view's bounds from one onLayoutChange call, new then old. */
    data class TitleLayoutState @JvmOverloads constructor(
        val left: Int = 0, val top: Int = 0, val right: Int = 0, val bottom: Int = 0,
        val oldLeft: Int = 0, val oldTop: Int = 0, val oldRight: Int = 0, val oldBottom: Int = 0
    )

    /** A view's bounds from one onLayoutChange call, new then old. */
    data class Bounds(
        val left: Int, val top: Int, val right: Int, val bottom: Int,
        val oldLeft: Int, val oldTop: Int, val oldRight: Int, val oldBottom: Int
    )

    /** Shows the article's preview text, within the view's current line limit. */
    @JvmStatic
    fun bindTextLines(view: TextView, article: Article?) {
        view.text = article?.getPreviewText().orEmpty()
    }

    /** Shows the article's summary (its preview text) under the title. */
    @JvmStatic
    fun updateSummary(view: TextView?, article: Article?) {
        view?.text = article?.getPreviewText().orEmpty()
    }
}
