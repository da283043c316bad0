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
import article.vote.TextSizes as FontManager

class ArticlePreviewViewModel(
    val layoutManager: PageSizer,
    val appConfiguration: AppConfiguration
) : ViewModel() {
    /**
     * Taken from the app container when the view model is created.
     */
    val translationController: AutoTranslateController = AppContainer.instance().autoTranslateController
    var networkConfig: ArticleImageLoader? = null
    var imageLoader: HomeFeedCallbacks? = null
    var fontManager: FontManager? = null
    var nativeFlow: ArticlePopupPresenter? = null
    var scrollState: HomeFeedAdapter? = null
    var selectedSource: Article? = null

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
