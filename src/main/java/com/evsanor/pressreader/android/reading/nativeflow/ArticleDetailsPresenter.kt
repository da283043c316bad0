/*
 * Drives an article details screen: it tracks the current article and its service, binds that
 * article into the details view, the TalveRexBlock and the page preview, and routes language,
 * download and newspaper-opening actions. The view, block and preview are fetched through lambdas
 * on each use, so every step skips quietly when one is gone. flowController is an
 * ArticlePopupPresenter whose listener, ArticleFlowListener, calls back into this presenter for
 * the view mode, opening the newspaper and the language dialog. currentArticle is lateinit, so
 * loadArticle or setCurrentArticle must run before refreshTranslation, onArticleUpdated or
 * onLanguageClick, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.view.View
import android.widget.Toast
import app.actions2.IdleTimeoutActivity
import analytics3.ReaderEventListener.ActionSource
import app.talverex.TalveRexListener
import app.talverex.ReadingActionsListener
import app.talverex.ViewMode
import autotranslate2.AutoTranslatePrompt
import autotranslate2.AutoTranslatePrompt.Content as LanguagePair
import app.book.OpenNewspaperHelper
import app.book.OpenNewspaperRequest
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock
import app.di4.AppContainer as AppServices
import app.dialogs2.BookmarkEditDialog
import app.dialogs2.TranslationPicker
import downloads.DownloadUtils
import app.rx.SubjectHolder
import app.reader.toolbar.ArticleEvent
import app.homefeed.ArticleSource
import app.homefeed.SavedFeedSource
import app.resources.TranslationLanguages.Language
import app.reader2.Article
import app.billing.tasks.ServiceHolder
import app.article.DetailsViewType
import app.ui4.BaseFragment
import java.util.Locale
import translation.Translator
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class ArticleDetailsPresenter(val fragment: BaseFragment,
                                       val articleDetailsView: () -> ArticleDetailsView?,
                                       private val talveRexBlock: () -> TalveRexBlock?,
                                       val readerCallbacks: ArticleSource?,
                                       private val animatedPreview: () -> AnimatedPagePreview?) : ArticleDetailsView.Listener {
	lateinit var currentArticle: Article
		private set
	/**
	 * Starts as the holder's current service; setCurrentArticle replaces it with the service named
	 * by the article's publication.
	 */
	private var service: Service? = ServiceHolder.getCurrentService()
	/**
	 * The issue is set only when the reader source is a SavedFeedSource, taken from that source's
	 * article store.
	 */
	val flowController = ArticlePopupPresenter(fragment.activity).apply {
		service = ServiceHolder.getCurrentService()
		listener = ArticleFlowListener(this@ArticleDetailsPresenter)
		if (readerCallbacks is SavedFeedSource) {
			issue = readerCallbacks.articleStore.issue
		}
	}

	/**
	 * Does nothing when the preview feature is off; with both an issue and a service it shows the
	 * article's page image, built from the page number, otherwise it calls animateVisibility on
	 * the preview instead.
	 */
	private fun showPagePreview(service: Service?, article: Article) {
		if (!AppServices.instance().getAppInfo().features.previewEnabled) {
			return
		}
		animatedPreview.invoke()?.let { preview ->
			val issue = article.issue
			if (issue != null && service != null) {
				preview.visibility
				// An article without a page leaves the preview unchanged.
				article.page?.let { page ->
					preview.showPage(article, issue.getPageUrl(page.pageNumber, service), false, false)
				}
			} else {
				preview.animateVisibility(View.GONE, View.VISIBLE, 1f, 0f)
			}
		}
	}

	override fun onBack() {
		fragment.closeWithResult()
	}

	fun onArticleSelected(article: Article?) {
		article?.let {
			// The dialog opens in text mode only when the details view exists and is in TextView
			// mode.
			flowController.openArticleDialog(it, null, articleDetailsView.invoke()?.mode == ViewMode.TextView)
		}
	}

	fun refreshTranslation() {
		flowController.openArticleDialog(
			currentArticle,
			null,
			articleDetailsView.invoke()?.mode == ViewMode.TextView
		)
	}

	override fun onClose() {
		fragment.closeWithResult()
	}

	fun onArticleUpdated(article: Article) {
		// Matches by title text rather than by identity, so updates for other articles are
		// ignored; the preview uses the core's default service, not the stored one.
		if (currentArticle.getTitleText() == article.getTitleText()) {
			showPagePreview(AppServices.instance().getPressReaderCore().getService(), article)
		}
	}

	override fun onItemClick(groupPosition: Int, childPosition: Int, view: View?, article: Article?) {
		val anchorView = articleDetailsView()
		flowController.showArticleMenu(groupPosition, childPosition, view, article, false)
	}

	fun onLanguageClick() {
		showLanguageDialog(currentArticle)
	}

	/**
	 * The service name is null when the issue or publication is missing; the reader source is told
	 * to swap in the article so it tracks the same one.
	 */
	fun setCurrentArticle(article: Article) {
		currentArticle = article
		val serviceName = article.issue?.getPublication()?.getServiceName()
		service = AppServices.instance().getPressReaderCore().getServiceByName(serviceName)
		readerCallbacks?.replaceArticle(article)
	}

	fun loadArticle(article: Article) {
		// Must come first so that setArticle and the preview below receive this article's own
		// service.
		setCurrentArticle(article)
		talveRexBlock()?.bind(article, true, TalveRexListener(article, this))
		articleDetailsView()?.let {
			it.setListener(this)
			it.setArticle(article, service, null, null, it.mode, null)
		}
		showPagePreview(service, article)
	}

	/**
	 * Uses the holder's current service rather than the stored one; with no service or no download
	 * rights it opens the default home, and a null article then does nothing.
	 */
	fun downloadArticle(article: Article?) {
		val service = ServiceHolder.getCurrentService()
		if (service != null && DownloadUtils.canDownload(service)) {
			if (article != null) {
				// With bookmarks enabled the bookmark edit dialog replaces a direct download.
				if (AppServices.instance().getAppInfo().bookmarks.enabled) {
					articleDetailsView()?.let { view ->
						BookmarkEditDialog(view.context, service, null, article.tagIds, article).show()
					}
				} else {
					// An ArticleEvent is posted both from the completion callback and on error, so
					// listeners refresh either way; the error toast runs on the main thread.
					DownloadUtils.downloadArticle(service, article) {
						SubjectHolder.post(ArticleEvent(article))
					}.observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { _ ->
						SubjectHolder.post(ArticleEvent(article))
						articleDetailsView()?.let { view ->
							Toast.makeText(view.context, R.string.error_network_error, Toast.LENGTH_SHORT).show()
						}
					})
				}
			}
		} else {
			articleDetailsView()?.let { view ->
				AppServices.instance().getNavigator().openDefaultHome(view.context)
			}
		}
	}

	fun openNewspaperInfo(article: Article?) {
		article?.let { art ->
			art.issue?.let { issue ->
				val info = NewspaperInfo.create(issue.getCid(), issue.getDate()).also { info ->
					info.articleId = art.id
					// Articles without a page open at page number 0.
					info.pageNumber = art.page?.pageNumber ?: 0
				}
				// The hosting activity must be an IdleTimeoutActivity or null; any other type
				// makes this cast throw ClassCastException.
				val activity = fragment.activity as IdleTimeoutActivity?
				val requestBuilder = OpenNewspaperRequest.Builder(info).also { builder ->
					builder.autoOpen = true
					builder.fromLibrary = true
					builder.showOrderDialog = false
				}
				// The request auto-opens the issue as from the library and suppresses the order
				// dialog.
				OpenNewspaperHelper.orderAndOpen(activity, requestBuilder, null, null)
			}
		}
	}

	fun showLanguageDialog(article: Article?) {
		// Returns silently without a view, an article or an article language.
		val articleView = articleDetailsView() ?: return
		val articleLanguageCode = article?.language
		if (article == null || articleLanguageCode == null) {
			return
		}

		val activityContext = articleView.context
		// When the article is shown translated, offer its own language as the "show original" option
		val englishTranslationOption = if (articleView.translatedLanguageIso == null || articleView.translatedLanguageIso == articleLanguageCode) null else {
			val displayLanguage = Locale(articleLanguageCode).displayName
			// For code "fr" under an English default locale this gives "French (" plus the
			// show_original text plus ")".
			val originalString = displayLanguage + java.lang.String.format(" (%s)", activityContext.getString(R.string.show_original))
			Language(articleLanguageCode, originalString)
		}

		val languagePicker = TranslationPicker(activityContext, englishTranslationOption).also { picker ->
			picker.themeResId = R.style.Theme_Pressreader_Info_Dialog_Alert
			picker.selectedRecord = article
			picker.viewMode = articleView.mode
			picker.currentDocument = article.issue?.getPublication()
			// The article is reloaded first, resetting the view, and then the chosen language is
			// loaded on top.
			picker.onLanguageSelected = { language ->
				articleDetailsView()?.let { articleDetailsView ->
					loadArticle(article)
					articleDetailsView.loadArticleLanguage(Translator.Language(language.code, language.displayName, null))
					// The source language is the original-language option when one was built,
					// otherwise the article's language with its plain display name.
					val fromLanguage = if (englishTranslationOption != null) englishTranslationOption else Language(articleLanguageCode, Locale(articleLanguageCode).displayName)
					val autoTranslationRepository = AppServices.instance().cacheManager.autoTranslationRepository
					// The auto-translate prompt appears only in text view and only when the
					// repository allows this language pair for article details.
					if (articleDetailsView.mode == ViewMode.TextView && autoTranslationRepository.canAutoTranslate(fromLanguage, language, DetailsViewType.ARTICLE_DETAILS)) {
						val autoTranslatePrompt = AutoTranslatePrompt()
						autoTranslatePrompt.showPrompt(
							activityContext,
							LanguagePair(fromLanguage, language),
							ActionSource.DOWNLOADED_ARTICLE,
							ReadingActionsListener(this)
						)
					}
				}
			}
		}
		languagePicker.loadAndShow()
	}
}
