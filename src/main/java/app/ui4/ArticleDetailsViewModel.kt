/*
 * Holds the article for the details screen and signals the fragment through effects: Default once
 * the article is set, and Fallback after missing related stories are fetched and their master
 * pictures bound.
 */
package app.ui4

import app.homefeed.FeedFactory
import app.reader2.Article
import app.viewmodel.BaseViewModel
import callback.ErrorCallback
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ArticleDetailsViewModel(
	val crashReportService: ErrorCallback,
	val serviceManager: ServiceManager
) : BaseViewModel<ArticleDetailsEvent, ArticleDetailsState, ActionHandler>() {

	val disposables = CompositeDisposable()
	private val scheduler = FeedFactory.feed
	lateinit var article: Article
		private set

	/**
	 * Disposes both the related-story request from setArticle and the fragment's article fetch.
	 */
	override fun onCleared() = disposables.dispose()

	override fun createInitialState(): ArticleDetailsState = ArticleDetailsState

	override fun handleAction(event: ArticleDetailsEvent) {
	}

	fun setArticle(article: Article) {
		this.article = article
		setEffect(ActionHandler.DefaultActionHandler.INSTANCE)

		val relatedStoriesCount = article.relatedStories?.size ?: 0
		val sectionArticlesCount = article.sectionList?.size ?: 0

		// Load the missing related stories when fewer are present than listed
		if (relatedStoriesCount < sectionArticlesCount) {
			// For example, 2 related stories and 5 sections request articles for the 5 section
			// ids, with duplicates removed by the hash set; with no section list both counts are 0
			// and nothing is requested.
			val sectionIds = article.sectionList?.map { it.id }?.toHashSet()
			val publicationFilter = scheduler.getExtraParams()

			sectionIds?.let { ids ->
				scheduler.requestArticles(ids, publicationFilter)
					.map { article.bindMasterPictures(it); it }
					.subscribeOn(Schedulers.io())
					.subscribe({ setEffect(ActionHandler.FallbackActionHandler.INSTANCE) }, { Timber.e(it) })
					.also { disposables.add(it) }
			}
		}
	}
}
