/*
 * Shows one article's details. On attach, the view model receives either a preset article or one
 * fetched by the id argument. On view creation, the fragment builds an ArticleDetailsView and a
 * presenter subclass that sends open, share and section actions to the navigator. While the view
 * is resumed, each view model effect makes the presenter load the view model's article.
 */
package app.ui4

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.access.Resource
import app.book.OpenNewspaperHelper
import app.di4.AppComponentImpl
import app.di4.AppContainer
import app.remote.ArticlesApi
import app.reader2.Article
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsPresenter
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock
import io.reactivex.schedulers.Schedulers
import app.di4.ModuleRegistry
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import strings.hasText
import timber.log.Timber

class ArticleDetailsFragment : BaseFragment() {

	/**
	 * Assigned in onAttach from the registry; the viewModels delegate reads it lazily, so it must
	 * be set before viewModel is first touched.
	 */
	lateinit var viewModelProvider: ViewModelProvider.Factory

	lateinit var articleDetailsView: ArticleDetailsView
	var articleListener: ArticleDetailsPresenter? = null
	/**
	 * When set before attach, it goes to the view model directly and the id argument is not read.
	 */
	var article: Article? = null

	val viewModel: ArticleDetailsViewModel by viewModels { viewModelProvider }

	override fun onAttach(context: Context) {
		super.onAttach(context)

		ModuleRegistry.instance?.let {
			viewModelProvider = it.viewModelFactoryProvider.get()
		}

		// Inside this block, serviceManager, disposables, crashReportService and setArticle belong
		// to the view model, so the fetch subscription is disposed in its onCleared, not with this
		// fragment.
		viewModel.apply {
			val article = this@ArticleDetailsFragment.article
			val articleId = arguments?.getString("com.evsanor.pressreader.android.ArticleId", null)
			if (article != null) {
				setArticle(article)
			} else if (hasText(articleId)) {
				ArticlesApi.fetchArticle(serviceManager.service, checkNotNull(articleId))
					.subscribeOn(Schedulers.io())
					.subscribe({ setArticle(it as Article) }, { Timber.e(it as Throwable) })
					.also { disposables.add(it) }
			} else {
				// With neither source the error is only reported, not thrown, and the view model
				// never gets an article or emits an effect.
				IllegalStateException("ArticleDetailsViewModel: article and articleId are null")
					.let(crashReportService::onError)
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.article_view, container, false)
	}

	override fun onDestroyView() {
		// Runs before super: it detaches the presenter's view listener, flow controller listener
		// and popup actions, and disposes the controller's subscriptions.
		articleDetailsView.release()
		articleListener?.let {
			OpenNewspaperHelper.cancelPending()
			it.articleDetailsView()?.let {
				it.setListener(null)
			}

			it.flowController?.let {
				it.listener = null
				it.disposables.dispose()
				it.popup?.apply {
					actionsController = null
				}
			}
		}
		articleListener = null
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Outside compact mode the card fills the width with no side padding views, vertical
		// margins or rounded corners.
		if (!AppContainer.instance().serviceRegistry.isCompactMode()) {
			view.findViewById<View>(R.id.article_card_view_padding_left)?.apply { visibility = View.GONE }
			view.findViewById<View>(R.id.article_card_view_padding_right)?.apply { visibility = View.GONE }
			view.findViewById<CardView>(R.id.article_card_view_wrapper)?.apply {
				layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
				(layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
				(layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
				radius = 0f
			}
		}

		articleDetailsView = ArticleDetailsView(
			requireContext(),
			null,
			view.findViewById<Toolbar>(R.id.toolbar),
			view.findViewById<View>(R.id.bottom_toolbar),
			this@ArticleDetailsFragment
		)
		view.findViewById<FrameLayout>(R.id.root_frame_view).addView(articleDetailsView)

		// Posted so that setup runs on a later main-loop pass, after the view has been added to
		// its parent.
		articleDetailsView.post { articleDetailsView.setupCoordinator(articleDetailsView.toolbar) }

		view.findViewById<View>(R.id.background_view)?.apply {
			setOnClickListener { routerFragment?.navigateBack() }
		}
		view.findViewById<AnimatedPagePreview>(R.id.page_preview)?.apply {
			setOnClickListener { routerFragment?.navigateBack() }
		}

		// The presenter takes lambdas rather than views, so each lookup happens when the presenter
		// calls it and finds the current view.
		articleListener = object : ArticleDetailsPresenter(
			fragment = this@ArticleDetailsFragment,
			articleDetailsView = { articleDetailsView },
			talveRexBlock = { view.findViewById<TalveRexBlock>(R.id.article_tools_block) },
			null,
			animatedPreview = { view.findViewById<AnimatedPagePreview>(R.id.page_preview) }) {

			override fun onArticleOpen(article: Article) {
				navigator.openDetailsOrReader(
					flow = routerFragment,
					article = article,
					pageRect = null
				)
			}

			override fun onArticleShare(article: Article) {
				navigator.openArticle(flow = routerFragment, article = article)
			}

			override fun onSectionSelected(section: HomeFeedSection?) {
				section?.let { navigator.openHomeFeedSection(
					routerFragment,
					it
				) }
			}

			override fun onTranslationBadge(resource: Resource<Boolean>, article: Article) {
				this@ArticleDetailsFragment.articleDetailsView.setTranslationBadge(resource)
				articleListener?.setCurrentArticle(article)
			}
		}

		with(viewModel) {
			val lifecycleOwner = viewLifecycleOwner
			lifecycleOwner.lifecycleScope.launch {
				// Collection starts each time the view reaches RESUMED and stops below it;
				// collectLatest cancels an unfinished handler when a newer effect arrives.
				lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
					readOnlyEffectFlow.collectLatest {
						when (it) {
							// Here article is the view model's, which setArticle assigns before
							// emitting either effect; Fallback arrives after related stories are
							// fetched, Default right after the article is set.
							ActionHandler.FallbackActionHandler.INSTANCE -> articleListener?.loadArticle(article)
							ActionHandler.DefaultActionHandler.INSTANCE -> articleListener?.loadArticle(article)
							else -> Unit
						}
					}
				}
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Forwards results to the presenter's flow controller; nothing is forwarded once the
		// presenter is cleared in onDestroyView.
		articleListener?.flowController?.onActivityResult(requestCode, resultCode, data)
	}
}
