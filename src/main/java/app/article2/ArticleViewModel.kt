package app.article2

import ads.ViewFactory
import analytics3.CompositeAnalyticsTracker
import bus.EventBus as RxBus
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import app.factories.AppConfiguration
import events.ServiceAdded
import app.homefeed.ArticleSource
import app.reader2.Article
import app.pdf.ArticleImageLoader
import app.article.AutoTranslationRepository
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEvent

class ArticleViewModel(
    applicationConfiguration: AppConfiguration,
    private val serviceManager: ServiceManager,
    private val analyticsService: CompositeAnalyticsTracker,
    private val advertisementFramework: ViewFactory,
    private val autoTranslationRepository: AutoTranslationRepository,
) : BaseViewModel() {

    private val disposables = ax.a_2()
    /**
     * provider must be set before articles is first read, or the lateinit access throws.
     */
    val articles by lazy { provider.articles }

    lateinit var provider: ArticleSource
    lateinit var article: Article
    var position: Int = 0

    var service: Service? = null
    var subscription: ArticleImageLoader? = null

    var loadingFlag = false
    /**
     * True while a loadMore request is pending, so later position updates do not start another.
     */
    var loadingMore = false

    override fun createInitialState() = ArticleEvent.Idle

    init {
        // Only services with a trial pass the filter and trigger OnServiceChanged.
        hx.k_2(RxBus.listen(ServiceAdded::class.java), ServiceFeedSelector)
            .i(zw.a_2.a())
            .j { serviceAdded ->
                val s = serviceAdded.service
                service = s
                setEffect(ServiceEvent.OnServiceChanged(s))
            }
            .let(disposables::b)
    }

    override fun handleAction(event: UiEvent) {
        event as PagerEvent
        when (event) {
            is PagerEvent.OnPositionUpdate -> {

                // Out-of-range positions are ignored, leaving position and article unchanged.
                if (event.position < articles.size) {
                    // it keeps the previous position, so the event carries old and new, e.g. 4 to
                    // 5.
                    this.position.also {
                        position = event.position
                        article = articles[position]
                        setState(ArticleEvent.ArticlePositionUpdate(it, position))
                    }
                }

                // Request the next page once the user is within three articles of the end
                if (position < articles.size - 3 || loadingMore || provider.isComplete()) {
                    // With 20 articles, positions below 17 return here; 17 and later load more
                    // unless loading or complete.
                    return
                }

                // Reset by ArticlesLoadedHandler or ArticlesErrorHandler.
                loadingMore = true
                val loading = provider.loadMore()
                val observer = fx.k_2(ArticlesLoadedHandler(this), ArticlesErrorHandler(this), dx.a_2.c)
                loading.d(observer)
                // Added so onCleared also disposes a pending load.
                disposables.b(observer)
            }
        }
    }

    override fun onCleared() {
        analyticsService.onArticleViewerClosed()
        disposables.d()

    }

    private object ServiceFeedSelector : (ServiceAdded) -> Boolean {
        override fun invoke(serviceAdded: ServiceAdded) = serviceAdded.service.hasTrial
    }
}
