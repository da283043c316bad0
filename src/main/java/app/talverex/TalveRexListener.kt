package app.talverex

import android.view.View
import app.reader2.Article
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsPresenter
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock

/**
 * The article tools row of the article details screen: each tool acts on the shown article
 * through the details presenter and its popup presenter.
 */
class TalveRexListener(private val article: Article, private val presenter: ArticleDetailsPresenter) :
    TalveRexBlock.ToolsListener {

    /** Bookmarking saves the article (through the bookmark dialog where bookmarks are on). */
    override fun onBookmark() {
        presenter.downloadArticle(article)
    }

    override fun onShare() {
        presenter.flowController.showShareMenu(article)
    }

    override fun onMore(anchorView: View) {
        presenter.flowController.showArticleMenu(anchorView.x.toInt(), anchorView.y.toInt(), anchorView, article, false)
    }

    /** The comments thread sits below the article text: scroll to it, as the comments count does. */
    override fun onComment() {
        presenter.articleDetailsView()?.let { view ->
            view.commentsView?.let { comments -> view.scrollContainer?.scrollTo(0, comments.top) }
        }
    }

    /** The details screen holds no player to hand the article to (see the report's open items). */
    override fun onListen() {
    }
}
