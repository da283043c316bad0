/*
 * Builds an issue's feed from its layout. fetchItems loads either the layout's own articles or,
 * once a translation language is picked, translated copies fetched in batches, then groups them
 * under section headers. Translated responses pass through FetchedArticlesMapper, which borrows
 * links and media from the layout articles. The pending flag, translationEnabled and
 * translationLanguage together choose the source. loaded is set once a list is built and cleared
 * when the language changes.
 */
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

class IssueArticleSource(service: Service?, val issue: MyLibraryItem) : ArticleSource(service) {
    var translationEnabled = false
    var pending = true
    private var loaded = false
    /**
     * Read lazily on first use; an issue with no article store throws at that point, naming its
     * issue key.
     */
    private val displayArticles: IssueLayout by lazy {
        issue.articleStore ?: throw NullPointerException("Issue layout is null for ${issue.getIssueKey()}") }
    /**
     * Must be set before fetchItems builds entries, since articles without article2 get one from
     * it.
     */
    lateinit var layoutManager: PageSizer

    override fun fetchItems(): Observable<List<HubEntry>> {
        // A found target language replaces translationLanguage and clears loaded, so the list is
        // rebuilt in that language.
        if (!pending && translationEnabled) {
            val translationMap = AppContainer.instance.cacheManager.autoTranslationRepository.findTargetLanguage(issueLanguage.code, DetailsViewType.TEXT_VIEW, this)
            translationMap?.let {
               translationLanguage = it.code
               resetLoaded()
           }
        }

        val articles: Single<*> = if (pending || translationLanguage == null) {
            SingleFromCallable(DataCallable(2, this))
        } else {
            val requests = ArrayList<Single<*>>()
            // Translated articles are requested in batches of 40 ids
            for (i in 0 until displayArticles.articleKeys.size step 40) {
                val pageService = AppContainer.instance.pressReaderCore.findService(issue.getServiceName())
                val ids = StringBuilder()
                // Example: 95 article keys give i = 0, 40 and 80, so three requests, each for the
                // keys of getArticleKeyPage(i) joined with trailing commas.
                for (key in displayArticles.getArticleKeyPage(i)) {
                    ids.append(key)
                    ids.append(",")
                }
                val request = ApiRequest(pageService, "v1/articles")
                request.addParameter("ids", ids.toString())
                request.addParameter("articleFields", 1.toString())
                request.addParameter("lang", translationLanguage)
                requests.add(SingleMap(request.execute().observeOn(Schedulers.computation()), WelcomeMessageMapper(0)).retryWhen(RetryWithDelay(5,
                    2000)))
            }
            // All batch results are zipped into one array for FetchedArticlesMapper, so the list
            // follows batch order.
            io.reactivex.internal.operators.single.SingleZipIterable(requests, SwitchMapper(10, FetchedArticlesMapper(this)))
        }

        @Suppress("UNCHECKED_CAST")
        return SingleFlatMapObservable(articles as Single<List<Article>>, ConverterAdapter<List<Article>, Observable<List<HubEntry>>>(9) { articles ->
                if (!pending && translationLanguage != null) {
                    // Only the translated path reports the attempt, passing the issue's cid, date,
                    // target language and source language.
                    AppContainer.instance.lifecycleTracker.onSubscriptionAttempt(
                        issue.cid,
                        issue.issueInfo.dateString!!,
                        translationLanguage!!,
                        issue.getLanguage()
                    )
                }
                // Set on both paths, before the entries are built.
                loaded = true
                val data = LinkedList<HubEntry>()
                var sectionTitle: String? = null
                val references = HashSet<String>()
                for (article in articles!!) {
                    // Page and issue come from the layout article with the same displayTitle, or
                    // are blank ones when none matches.
                    val issueArticle = issueArticles.articlesList.find { it.displayTitle == article.displayTitle }
                    val page = issueArticle?.page ?: Page()
                    article.page = page
                    article.issue = issueArticle?.issue ?: Issue()

                    // Example: A and B in News, A again in News, then C in Sport yield a News
                    // header, A, B, a Sport header and C. A title can repeat only after the
                    // section changes, since references is cleared at each header. A first page
                    // with a null section name matches the initial null and gets no header.
                    if (!TextUtils.equals(sectionTitle, page.sectionName)) {
                        sectionTitle = page.sectionName
                        data.add(SectionHeaderItem(sectionTitle, page.pageNumber))
                        references.clear()
                    }

                    val referenceId = article.title
                    if (!references.contains(referenceId)) {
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

                Observable.just<List<HubEntry>>(data)
            })
    }

    override fun isLoaded() = loaded

    /**
     * Emits the entries unchanged, with no listener calls and no id requests, unlike the base
     * class.
     */
    override fun translateItems(data: List<HubEntry>): Observable<List<HubEntry>> {
        return Observable.just(data)
    }

    override fun resetLoaded() {
        loaded = false
    }

    override fun getLanguageKey() = ""

    val issueArticles: IssueLayout get() = displayArticles

    /** The layout's own (untranslated) articles; DataCallable(2) runs this off the main thread. */
    fun issueArticles(): Single<List<Article>> = Single.just(displayArticles.articlesList)

    /** The articles of the loaded article rows, in feed order. */
    val loadedArticles: List<Article> get() = items.filterIsInstance<ArticleItem>().map { it.article }

    /** The picked translation's code; the text view's language picker sets it. */
    var translationLanguageCode: String?
        get() = translationLanguage
        set(value) { translationLanguage = value }
    /**
     * Requires the issue's language code to be non-null. The display name is that code's name in
     * the default locale.
     */
    val issueLanguage get() = TranslationLanguages.Language(issue.getLanguage()!!, issue.getLanguage()?.let { Locale(it).displayName } ?: issue.getFallbackTitle().orEmpty())
    /**
     * Returns null when no translation code, or an empty one, is set.
     */
    fun getTranslationLanguage() = translationLanguage?.takeIf { it.isNotEmpty() }?.let { TranslationLanguages.Language(it, Locale(it).displayName) }

    init {
        // Enabled only when some auto-translation type is on and the issue is neither read nor
        // marked for delete.
        translationEnabled = AppContainer.instance.cacheManager.autoTranslationRepository.hasAnyTypeEnabled() && !issue.isRead && !issue.isMarkedForDelete
        EventRegistry.register(this)
    }
}
