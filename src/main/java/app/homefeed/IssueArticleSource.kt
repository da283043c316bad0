package app.homefeed

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.internal.operators.mixed.SingleFlatMapObservable
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers

import android.text.TextUtils
import app.article.DetailsViewType
import app.di4.AppContainer
import app.library.MyLibraryItem
import app.reader2.Issue
import app.reader2.IssueLayout
import app.reader2.Page
import app.resources.TranslationLanguages
import app.bookcache.SwitchMapper
import app.catalog.ConverterAdapter
import app.remote.DataCallable
import app.remote.WelcomeMessageMapper
import app.rx.RetryWithDelay
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import hub.items.ArticleItem
import hub.items.HubEntry
import hub.items.SectionHeaderItem
import java.util.LinkedList
import java.util.Locale
import events.EventRegistry
import app.reader2.Article

class IssueArticleSource(service: Service, val issue: MyLibraryItem) : ArticleSource(service) {
    var translationEnabled = false
    var pending = true
    private var loaded = false
    /**
     * Lazy: a null issue layout throws on first access, not at construction.
     */
    private val displayArticles: IssueLayout by lazy {
        issue.layout ?: throw NullPointerException("Issue layout is null for ${issue.issueKey}") }
    lateinit var layoutManager: PageSizer

    override fun fetchItems(): Observable<List<HubEntry>> {
        // The translation target is looked up only after the first untranslated pass; finding one
        // clears loaded so the items are fetched again.
        if (!pending && translationEnabled) {
            val translationMap = AppContainer.instance.cacheManager.autoTranslationRepository.findTargetLanguage(getIssueLanguage().code, DetailsViewType.TEXT_VIEW, this)
            translationMap?.let {
               translationLanguage = it.code
               resetLoaded()
           }
        }

        // Untranslated content is used until a target language is known.
        val articles: Single<*> = if (pending || translationLanguage == null) {
            SingleFromCallable(DataCallable(2, this))
        } else {
            val requests = ArrayList<Single<*>>()
            // Translated articles are requested in batches of 40 ids
            for (i in 0 until displayArticles.getArticleKeys().size step 40) {
                val pageService = AppContainer.instance.pressReaderCore.findService(displayArticles.issue.getServiceName())
                val ids = StringBuilder()
                for (key in displayArticles.getArticleKeyPage(i)) {
                    ids.append(key)
                    // Every id is followed by a comma, so the ids string ends with one.
                    ids.append(",")
                }
                val request = ApiRequest(pageService, "v1/articles")
                request.addParameter("ids", ids.toString())
                request.addParameter("articleFields", 1.toString())
                request.addParameter("lang", translationLanguage)
                requests.add(SingleMap(request.execute().observeOn(Schedulers.computation()), WelcomeMessageMapper(0)).retryWhen(RetryWithDelay(5,
                    2000)))
            }
            io.reactivex.internal.operators.single.SingleZipIterable(requests, SwitchMapper(10, FetchedArticlesMapper(this)))
        }

        return SingleFlatMapObservable(articles, ConverterAdapter(9) { articles: List<Article> ->
                if (!pending && translationLanguage != null) {
                    AppContainer.instance.lifecycleTracker.onSubscriptionAttempt(
                        displayArticles.issue.cid,
                        displayArticles.issue.getIssueInfo().dateString!!,
                        translationLanguage!!,
                        displayArticles.issue.getLanguageIso()
                    )
                }
                // Set before the list is built, so isLoaded turns true even if building throws
                // later.
                loaded = true
                val data = LinkedList<HubEntry>()
                var sectionTitle: String? = null
                val references = HashSet<String>()
                for (article in articles) {
                    val issueArticle = getIssueArticles().getDisplayArticles().find { it.displayTitle == article.displayTitle }
                    // Articles missing from the layout get an empty Page and Issue.
                    val page = issueArticle?.page ?: Page()
                    article.page = page
                    article.issue = issueArticle?.issue ?: Issue()

                    // A header is added each time the section name differs from the previous
                    // article's. Titles are deduplicated only within that run, so one title can
                    // appear under two sections.
                    if (!TextUtils.equals(sectionTitle, page.sectionName)) {
                        sectionTitle = page.sectionName
                        data.add(SectionHeaderItem(sectionTitle, page.pageNumber))
                        references.clear()
                    }

                    val referenceId = article.title
                    if (!references.contains(referenceId)) {
                        // The best fit is computed once and kept on the article.
                        if (article.article2 == null) {
                            article.article2 = layoutManager.selectBestFit(article)
                        }
                        data.add(
                            ArticleItem().apply {
                                viewType = 1
                                this.article = article
                                displayOptions =
                                    ArticleItem.ArticleDisplayOptions()
                            }
                        )
                        references.add(referenceId)
                    }
                }

                Observable.just(data)
            })
    }

    override fun isLoaded() = loaded

    override fun translateItems(data: List<HubEntry>): Observable<List<HubEntry>> {
        return Observable.just(data)
    }

    override fun resetLoaded() {
        loaded = false
    }

    override fun getLanguageKey() = ""

    fun getIssueArticles() = displayArticles
    /**
     * Throws if the issue has no language ISO code.
     */
    fun getIssueLanguage() = TranslationLanguages.Language(issue.getLanguageIso()!!, issue.getLanguageIso()?.let { Locale(it).displayName } ?: issue.getFallbackTitle())
    /**
     * A null or empty translation language gives null.
     */
    fun getTranslationLanguage() = translationLanguage?.takeIf { it.isNotEmpty() }?.let { TranslationLanguages.Language(it, Locale(it).displayName) }

    init {
        // Translation is only considered for issues that are neither read nor marked for delete.
        translationEnabled = AppContainer.instance.cacheManager.autoTranslationRepository.hasAnyTypeEnabled() && !issue.isRead && !issue.isMarkedForDelete
        EventRegistry.register(this)
    }
}
