package app.article2

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsPresenter
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.access.Resource
import app.nav.AppNavigator
import app.homefeed.ArticleSource
import app.reader2.Article

class ArticleNavigationCallbacks(
    private val host: ArticleFragment,
    articleViewGetter: ArticleDetailsViewGetter,
    viewerFieldGetter: ViewerFieldGetter,
    source: ArticleSource,
    viewerConfigGetter: ViewerConfigGetter
) : ArticleDetailsPresenter(host, articleViewGetter, viewerFieldGetter, source, viewerConfigGetter) {

    override fun onArticleOpen(article: Article) = with(host) {
        AppNavigator.openArticleDetails(routerFragment, article, null)
    }

    override fun onTranslationBadge(translation: Resource<Boolean>, article: Article) = with(host) {
        // The view is cached and only looked up by its article's tag (the title, as the pager tags
        // its pages) when unset, for example after a service change clears it.
        if (articleView == null) {
            articleView = articleBinding.viewPager.findViewWithTag(article.title)
        }
        // The lookup returns null when no pager page carries this title, and then both calls are
        // skipped.
        articleView?.setTranslationBadge(translation)
        articleView?.setMode(mode)

        // Qualified so the presenter's updateArticle is called rather than a member of host.
        this@ArticleNavigationCallbacks.onArticleUpdated(article)

        // Only a successful translation is reported to the provider; other results just update the
        // badge.
        if (translation is Resource.Success) {
            viewModel.provider.replaceArticle(article)
        }
    }

    override fun onArticleShare(article: Article) = with(host) {
        navigator.openArticleMenu(routerFragment, article)
    }

    override fun onSectionSelected(section: HomeFeedSection?) = with(host) {
        navigator.openSection(routerFragment, section)
    }
}
