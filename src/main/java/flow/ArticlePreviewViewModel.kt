package flow

import androidx.lifecycle.ViewModel
import app.article.AutoTranslateController
import app.di4.AppContainer
import app.factories.AppConfiguration
import app.feed2.HomeFeedAdapter
import app.pdf.ArticleImageLoader
import app.reader2.Article
import article.vote.PageSizer
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import feedui.HomeFeedCallbacks
import fonts.FontManager

class ArticlePreviewViewModel(
    val layoutManager: PageSizer,
    val appConfiguration: AppConfiguration
) : ViewModel() {
    /**
     * Taken from the app container when the view model is created.
     */
    val translationController: AutoTranslateController = AppContainer.instance().translationController
    var networkConfig: ArticleImageLoader = ArticleImageLoader(null, false)
    /** What the flow's cards report to; the flow's router sets it when it is created. */
    lateinit var internalListener: HomeFeedCallbacks
    var fontManager: FontManager? = null
    var nativeFlow: ArticlePopupPresenter? = null
    var scrollState: HomeFeedAdapter? = null
    var selectedSource: Article? = null
    /** Told when a comment is picked in the flow; the hosting router fragment sets it. */
    var commentListener: listeners.CommentListener? = null

    // The names the flow screens use for the page loader and the page sizes.
    val pdfDocumentController: ArticleImageLoader get() = networkConfig
    val layoutSettings: PageSizer get() = layoutManager

    /**
     * Detaches the presenter's listener and popup action controller and disposes its
     * subscriptions. If nativeFlow is null, nothing happens.
     */
    override fun onCleared() {
        nativeFlow?.run {
            listener = null
            disposables.dispose()
            popup?.let { it.actionsController = null }
        }
    }
}
