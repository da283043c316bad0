/*
 * Shows articles one at a time from a list of article summaries, using a cursor (index) into that
 * list, and announces each change through loadArticle with a transition mode. The first list comes
 * from a Single started in init and filtered by NonEmptyArticleFilter. Stepping forward close to
 * the end appends more items from provider.observeItems(). Stepping back close to the start
 * prepends feed stories when the provider is an AbstractFeed. Every subscription is added to
 * disposables, and several presenter callbacks are left as no-ops.
 */
package app.article3

import android.text.TextUtils
import app.access.EventConsumer
import app.di4.AppContainer
import app.homefeed.AbstractFeed
import app.homefeed.ArticleSource
import app.homefeed.CollectionFeedSource
import app.homefeed.FeedItemAppender
import app.homefeed.FlowBlocksHandler
import app.loaders.IndexedCallable
import app.model2.ArticleSummary
import app.reader2.Article
import app.serialization.ArticleChangedEvent
import app.model2.Section2
import transition.NoTransition as CurrentArticleMode
import transition.SlideLeft as NextArticleMode
import transition.SlideRight as PreviousArticleMode
import hub.items.ArticleItem
import hub.items.HubEntry
import io.reactivex.Single

class RadioArticlePager(
    val sourceId: String?,
    val provider: ArticleSource,
    private val listId: String?
) : ArticlePresenter() {

    /**
     * Ordered summaries; items are appended at the end or inserted at the front, so index must be
     * moved whenever items go in ahead of it.
     */
    val articles = mutableListOf<ArticleSummary>()
    /**
     * Position of the article on screen; refresh and advance read articles[index], so the list
     * must hold an item there.
     */
    var index = 0

    /**
     * Runs once at construction; each summary without text is dropped before the result reaches
     * EventConsumer.
     */
    init {
        Single.fromCallable(IndexedCallable(3, this))
            .map(NonEmptyArticleFilter)
            .subscribe(EventConsumer(1, this))
            .let(disposables::add)
    }

    /**
     * Reports the cursor position, not articles.size.
     */
    override fun getPageCount() = index

    override fun getCurrentPage() = 0

    override fun isLoading(): Boolean =
        !provider.isLoaded()

    override fun setCurrentPage(page: Int) {
        // do nothing
    }

    override fun showPages() {
        // Steps forward only when pageTracker matches the current article.
        advance(false)
    }

    override fun hidePages() {
        // Steps forward without the pageTracker check.
        advance(true)
    }

    override fun onResume() {
        // do nothing
    }

    override fun onPause() {
        // do nothing
    }

    override fun onDestroy() {
        // At the first article there is nothing before it, so nothing happens.
        if (index == 0) return

        // The pre-decrement moves the cursor before reading, e.g. index 3 loads articles[2] with
        // PreviousArticleMode.
        loadArticle(ArticleChangedEvent(articles[--index], PreviousArticleMode))

        // Close to the start: prepend the latest feed items
        if (index <= 2 && provider is AbstractFeed) {
            // Stories are turned into summaries without linked articles.
            provider
                .loadStories()
                .map(FeedItemAppender(provider, false))
                .map(FlowBlocksHandler(provider)::invoke)
                .map { (it as List<HubEntry>).toArticleItems(false) }
                .subscribe { it ->
                    articles.addAll(0, it)
                    // Shifting by the number inserted keeps the cursor on the same article, e.g.
                    // index 1 with 5 items prepended becomes 6, which holds the article that was
                    // at 1.
                    index += it.size
                }
                .let(disposables::add)
        }
    }

    override fun refresh() {
        // Reloads the article at the cursor without moving it, using CurrentArticleMode.
        loadArticle(ArticleChangedEvent(articles[index], CurrentArticleMode))
    }

    override fun release() {
        // do nothing
    }

    override fun getTitle(): String = "en"

    override fun getSections(): List<Section2>? = null

    override fun getPageItems(index: Int): List<ArticleSummary>? = null

    /**
     * Keeps only ArticleItem entries. With includeLinked, each contributes its article plus its
     * linked list minus that list's first element, e.g. linked [A, B, C] gives article, B, C.
     * Every result is wrapped with listId.
     */
    fun List<HubEntry>.toArticleItems(includeLinked: Boolean): List<ArticleSummary> =
        this
            .filterIsInstance(ArticleItem::class.java)
            .flatMap { item ->
                val article = item.article
                when (includeLinked) {
                    true -> mutableListOf(article).also { articles ->
                        (article.getLinkedArticles(false, true) as List<Article>).drop(1)
                            ?.run(articles::addAll)
                    }
                    false -> mutableListOf(article)
                }
            }
            .map { ArticleSummary(it, listId) }
            .toList()

    /**
     * force skips the pageTracker check; appended items include linked articles unless the
     * provider is a CollectionFeedSource.
     */
    fun advance(force: Boolean) {
        if (!force && !pageTracker.matches(articles[index])) return
        // Already on the last item, e.g. index 4 of 5, so there is nothing to step to.
        if (index >= articles.size - 1) return

        // Pre-increment moves first; with 5 items, landing on index 3 meets size - 2 and starts an
        // append.
        loadArticle(ArticleChangedEvent(articles[++index], NextArticleMode))

        // Close to the end: append the next items from the provider
        if (index >= articles.size - 2) provider
            .observeItems()
            .map { (it as List<HubEntry>).toArticleItems(includeLinked = provider !is CollectionFeedSource) }
            .subscribe { articles.addAll(it) }
            .let(disposables::add)
    }

    /**
     * TextUtils.isEmpty is true for null or "", so a summary with no article, no text lines or
     * only empty lines is removed.
     */
    private object NonEmptyArticleFilter : (List<ArticleSummary>) -> List<ArticleSummary> {
        override fun invoke(
            radioArticles: List<ArticleSummary>
        ) = radioArticles
            .filter { !TextUtils.isEmpty(it.article?.getTextLines(true, true, false)?.joinToString("")) }
            .toList()
    }
}
