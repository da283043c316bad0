/*
 * Tracks the pager position and current article, turns pager position events into state, and
 * fetches more articles near the end of the list. It also listens on the event bus for added
 * services that have a trial and emits a service-changed effect on the main thread. The bus
 * subscription and the fetch subscriptions share one CompositeDisposable, which onCleared empties
 * after reporting the viewer closed.
 */
package app.article2

import ads.ViewFactory
import analytics3.CompositeAnalyticsTracker
import bus.EventBus as RxBus
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import app.factories.AppConfiguration
import app.reader.toolbar.ServicePair as ServiceAdded
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.homefeed.ArticleSource
import app.reader2.Article
import app.pdf.ArticleImageLoader
import app.article.AutoTranslationRepository
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEvent

class ArticleViewModel(
    applicationConfiguration: AppConfiguration,
    private val serviceManager: ServiceManager,
    val analyticsService: CompositeAnalyticsTracker,
    private val advertisementFramework: ViewFactory,
    val autoTranslationRepository: AutoTranslationRepository,
) : BaseViewModel<PagerEvent, ArticleEvent, ServiceEvent>() {

    private val disposables = CompositeDisposable()
    /**
     * Reads provider.articles once and keeps that reference, so provider must be set before the
     * first position event.
     */
    val articles by lazy { provider.articles }

    lateinit var provider: ArticleSource
    lateinit var article: Article
    var position: Int = 0

    var service: Service? = null
    var subscription: ArticleImageLoader? = null

    var loadingFlag = false
    var loadingMore = false

    override fun createInitialState(): ArticleEvent = ArticleEvent.Idle

    /** Id of the article shown in the pager. */
    private var shownArticleId: String? = null

    fun setCurrentArticleId(id: String) {
        shownArticleId = id
    }

    init {
        // Only services with hasTrial pass the filter.
        RxBus.listen(ServiceAdded::class.java).filter(ServiceFeedSelector::invoke)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { serviceAdded ->
                val s = serviceAdded.first
                service = s
                setEffect(ServiceEvent.OnServiceChanged(s))
            }
            .let(disposables::add)
    }

    override fun handleAction(event: PagerEvent) {
        event as PagerEvent
        when (event) {
            is PagerEvent.OnPositionUpdate -> {

                // Out-of-range positions skip the state update but still reach the load-more
                // check.
                if (event.position < articles.size) {
                    // The old position is held as it, so moving from 2 to 3 emits an update of (2,
                    // 3).
                    this.position.also {
                        position = event.position
                        article = articles[position]
                        setState(ArticleEvent.ArticlePositionUpdate(it, position))
                    }
                }

                // Request the next page once the user is within three articles of the end
                if (position < articles.size - 3 || loadingMore || provider.isLoaded()) {
                    // With 20 articles, positions 0 to 16 return here, and from 17 on a fetch
                    // starts unless one is already running or the provider is fully loaded.
                    return
                }

                // Set before subscribing so that later position events don't start a second fetch;
                // both handlers reset it.
                loadingMore = true
                val loading = provider.fetchItems()
                val observer = loading.subscribe(ArticlesLoadedHandler(this)::invoke, ArticlesErrorHandler(this)::invoke)
                disposables.add(observer)
            }
        }
    }

    override fun onCleared() {
        analyticsService.onArticleViewerClosed()
        disposables.clear()

    }

    private object ServiceFeedSelector : (ServiceAdded) -> Boolean {
        override fun invoke(serviceAdded: ServiceAdded) = serviceAdded.first.hasTrial
    }
}
