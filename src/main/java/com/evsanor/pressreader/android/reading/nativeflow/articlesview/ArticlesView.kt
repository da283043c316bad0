/*
 * A FrameLayout that shows a list of ArticleDetailsView pages between a top toolbar and a bottom
 * toolbar, with a tools block and an animated page preview. The constructor inflates the layout,
 * wires the next and previous buttons, and observes four view-model streams through
 * ArticlesViewObserver. It also creates the builder the adapter uses to make each page.
 * bindArticle installs a fresh ArticlesAdapter, snap helper and scroll listener for the opened
 * article. showArticle then refreshes the tools block, page preview, navigation buttons and
 * translation for whichever page is current. currentArticleView is the state shared by these
 * steps: the first view bound while it is null becomes current, and applyService resets it so the
 * next bound view takes its place.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articlesview

import ads.AdvertisementFramework
import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.g0_2
import app.di4.AppContainer as AppServices
import articles.ArticleViewBuilder
import articles.ArticlesAdapter
import articles.ArticlesViewModel
import articles.ArticlesViewObserver
import articles.NavigationClickListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock
import com.evsanor.pressreader.android.reading.simple.ArticleLayoutBase
import com.evsanor.pressreader.android.reading.smartflow.SmartFlow
import common.PreviewSettings
import app.access.Resource
import content.ArticleItem
import flow.FlowAdapterRunnable
import app.nav.AppNavigator as NavigationController
import ep.odyssey.PdfDocumentController
import preview.PagePreviewClickListener
import scrolling.SnapScrollListener
import snapping.SnapPositionCallback
import tools.ArticleTools
import translation.PostTranslations
import translator.TranslationTarget

class ArticlesView(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: ArticlesViewModel,
    private val advertisementFramework: AdvertisementFramework,
    private val forcePopupArticleDetailsView: Boolean = false
) : FrameLayout(context, null) {

    /**
     * Set only by applyService; once true, updateArticleList keeps just the current article and
     * forces single-article mode.
     */
    var serviceReady: Boolean = false
    var currentArticle: ArticleItem? = null
    /**
     * Records the position last passed to showArticle.
     */
    var currentArticlePosition = 0
    /**
     * Taken from the article's page set in bindArticle; when true, the previous and next buttons
     * swap which bound check they use.
     */
    var reverseLayout = false
    var currentArticleView: ArticleDetailsView? = null
        private set
    var onArticleSelectedListener: OnArticleSelectedListener? = null
    var listener: ArticleDetailsView.Listener? = null
    var pdfDocumentController: PdfDocumentController? = null
    var newspaperMode = false
    var explicitHashtag: String? = null
    var service: Service? = null
    var postTranslation: PostTranslations.Config? = null
    var openedArticleId: String? = null
    var onlineFeed = false
    var mode: SmartFlow.Mode = SmartFlow.Mode.TopNews
    /**
     * Set to true by navigate just before it scrolls, marking the scroll as started by code rather
     * than by a swipe.
     */
    var programmaticScroll = true

    private val postTranslationResolver = AppServices.get().translations.resolver
    val topToolbar: Toolbar
    private val bottomToolbar: View
    val talveRexBlock: TalveRexBlock
    val animatedPagePreview: AnimatedPagePreview
    private val articlesRecycler: RecyclerView
    private val nextItem: MenuItem
    private val prevItem: MenuItem
    val builder: ArticleViewBuilder

    val currentView: ArticleDetailsView?
        get() = currentArticleView

    interface OnArticleSelectedListener {
        fun onArticleSelected(article: ArticleItem)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.articles_view, this)
        topToolbar = findViewById(R.id.toolbar)
        bottomToolbar = findViewById(R.id.bottom_toolbar)
        talveRexBlock = findViewById(R.id.article_tools_block)
        animatedPagePreview = findViewById(R.id.page_preview)
        articlesRecycler = findViewById(R.id.articles)
        topToolbar.n(R.menu.article_menu)

        val menu = topToolbar.menu
        var item = menu.findItem(R.id.toolbar_btn_next)
        (item.actionView as ImageView).setImageDrawable(item.icon)
        // Both buttons share NavigationClickListener and are told apart by its second argument, 0
        // for next and 1 for previous.
        item.actionView.setOnClickListener(NavigationClickListener(this, 0))
        nextItem = item

        item = menu.findItem(R.id.toolbar_btn_prev)
        (item.actionView as ImageView).setImageDrawable(item.icon)
        item.actionView.setOnClickListener(NavigationClickListener(this, 1))
        prevItem = item

        // Four observers are registered against lifecycleOwner, one per stream, each distinguished
        // by the index it is given.
        viewModel.articles.e(lifecycleOwner, ArticlesViewObserver(this, 0))
        viewModel.currentService.e(lifecycleOwner, ArticlesViewObserver(this, 1))
        viewModel.articleUpdates.e(lifecycleOwner, ArticlesViewObserver(this, 2))
        viewModel.adsHidden.e(lifecycleOwner, ArticlesViewObserver(this, 3))
        builder = object : ArticleViewBuilder {
            override fun createView(): ArticleDetailsView {
                val articleView: ArticleDetailsView
                // Both kinds of view share this view's toolbars and lifecycleOwner;
                // forcePopupArticleDetailsView only chooses the popup subclass.
                if (forcePopupArticleDetailsView) {
                    articleView = ArticleDetailsView.PopupArticleDetailsView(
                        context, null, topToolbar, bottomToolbar, lifecycleOwner
                    )
                } else {
                    articleView = ArticleDetailsView(
                        context, null, topToolbar, bottomToolbar, lifecycleOwner
                    )
                }
                articleView.setNewspaperMode(newspaperMode)
                articleView.setPdfController(pdfDocumentController)
                articleView.setExplicitHashtag(explicitHashtag)
                articleView.setPdfController(pdfDocumentController)
                articleView.setListener(listener)
                return articleView
            }

            override fun onViewBound(itemView: View, position: Int) {
                // Loads more items when the bound position is close to the end of the list
                val flowAdapter = viewModel.flowAdapter
                // Triggers once the bound position is within the last three items of the source;
                // for example, with 20 items, positions 17 and up post the runnable.
                if (flowAdapter != null && position >= flowAdapter.source.getItems().size - 3) {
                    itemView.post(FlowAdapterRunnable(flowAdapter, 2))
                }

                // Only the first view bound while no view is current is adopted, which is why
                // applyService clears the field.
                if (currentArticleView == null) {
                    currentArticleView = itemView as ArticleDetailsView
                    currentArticleView?.post(com.appboy.ui.contentcards.a_2(this@ArticlesView, position))
                }
            }
        }

    }

    fun applyService(service: Service) {
        this.service = service
        serviceReady = true
        // Clearing the field lets the next view that onViewBound sees become current under the new
        // service.
        currentArticleView = null
        setAdapterService(service)
    }

    private fun setAdapterService(service: Service) {
        (articlesRecycler.adapter as? ArticlesAdapter)?.let {
            it.service = service
        }
    }

    fun hasPrevious(i: Int): Boolean {
        // True when 0 < i < itemCount, so with 5 items, indexes 1 to 4 qualify; a missing adapter
        // counts as 0 items and gives false.
        val i2 = if (i > 0 && i < articlesRecycler.adapter?.itemCount ?: 0) 1 else 0
        return i2 != 0
    }

    fun hasNext(i: Int): Boolean {
        // True when 0 <= i < itemCount - 1, so with 5 items, indexes 0 to 3 qualify and the last
        // index does not.
        val i2 = if (i >= 0 && i < (articlesRecycler.adapter?.itemCount ?: 0) - 1) 1 else 0
        return i2 != 0
    }

    fun showToolbars() {
        // Hides the ad frames and progress indicator together, so the toolbars are left as the
        // only overlay.
        findViewById<View>(R.id.adFrameLayout).visibility = View.GONE
        findViewById<View>(R.id.adClose).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.adFrame).visibility = View.GONE
        bottomToolbar.visibility = View.VISIBLE
        topToolbar.visibility = View.VISIBLE
    }


    fun showArticle(articleListener: ArticleDetailsView.Listener, currentPos: Int, position: Int, m: SmartFlow.Mode) {
        // Returns without doing anything until some view has been adopted as current by
        // onViewBound.
        val articleView: ArticleLayoutBase = currentArticleView ?: return
        currentArticle = articleView.getArticle()
        currentArticlePosition = position
        val serviceName = currentArticle?.issue?.getMyLibraryItem()?.serviceName
        // The service is looked up by the service name of the issue's library item; when none is
        // found, the page preview is left unchanged.
        val b = AppServices.get().getServiceManager().findService(serviceName)
        animatedPagePreview.setOnClickListener(PagePreviewClickListener(articleListener, this))
        currentArticleView?.setupCoordinator(topToolbar)
        talveRexBlock.bind(currentArticle, onlineFeed, b, object : TalveRexBlock.Listener {
            override fun onOpenTools() {
                ArticleTools.open(NavigationController.from(context), b, currentArticle)
            }

            override fun onShare() {
                articleListener.shareArticle(currentArticle)
            }

            override fun onComment() {
                articleListener.commentArticle(currentArticle)
            }

            override fun onMore(anchor: View) {
                articleListener.showArticleMenu(currentArticle, anchor.x.toInt(), anchor.y.toInt(), anchor, false)
            }

            override fun onBookmark() {
                articleListener.bookmarkArticle(currentArticle)
            }
        })
        // Positive when moving forward; for example, going from currentPos 2 to position 3 gives
        // 1, so the preview slides to the right.
        val delta = position - currentPos
        if (b != null) {
            val article = articleView.getArticle()
            val e2 = article.issue
            // A positive translationY on the bottom toolbar is treated the same as a hidden
            // preview, so the page change is not animated.
            val bottomToolbarShowing = bottomToolbar.translationY > 0
            if (e2 != null) {
                // These modes hide the page preview unless it is always shown
                val hidePreview = !PreviewSettings.alwaysShowPagePreview() &&
                        m in arrayOf(SmartFlow.Mode.Profile, SmartFlow.Mode.TopNews, SmartFlow.Mode.TextView)
                if (!hidePreview) {
                    val previewHidden = animatedPagePreview.visibility == View.GONE || bottomToolbarShowing
                    // No animation plays when the position did not change or the preview is not
                    // visible.
                    val skipAnimation = delta == 0 || previewHidden
                    val toRight = delta > 0
                    val selectedArticle = this.currentArticle
                    // The preview is shown only when the current article has a page, whose number
                    // selects the preview page.
                    if (selectedArticle != null && selectedArticle.page != null) {
                        animatedPagePreview.showPage(
                            article, e2.getPreviewPage(
                                b,
                                article.page.number
                            ), toRight, !skipAnimation
                        )
                    }
                } else {
                    animatedPagePreview.changeVisibility(View.GONE, 500, 1.0f, 0.0f)
                }
            } else {
                animatedPagePreview.changeVisibility(View.GONE, 500, 1.0f, 0.0f)

            }
        }
        updateNavigationButtons(position)
        val translation = postTranslation
        // If the article opened through bindArticle is still current and a postTranslation is set,
        // that translation is applied and the TextView resolution below is skipped.
        if (openedArticleId != null) {
            if (openedArticleId == currentArticle?.articleId() && translation != null) {
                currentArticleView?.applyPostTranslation(translation)
                return
            }
        }
        // Outside TextView mode, no translation is resolved here; a null result from the resolver
        // leaves the view untouched.
        if (m == SmartFlow.Mode.TextView) {
            postTranslationResolver
                .resolve(
                    currentArticle?.language,
                    TranslationTarget.ARTICLE_DETAILS
                )?.let { postTranslationConfig ->
                    currentArticleView?.applyPostTranslation(postTranslationConfig)
                }
        }
    }

    fun bindArticle(article: ArticleItem) {
        openedArticleId = article.articleId()
        currentArticle = article
        val pageSet = article.pageSet
        reverseLayout = pageSet?.isRightToLeft() ?: false
        animatedPagePreview.setPdfDocumentController(pdfDocumentController)
        val list = viewModel.articles.d()
        // A null list gives position 0; -1 means the article is absent, which puts the adapter
        // into single-article mode and starts the scroll listener at position 0.
        val position = list?.indexOfFirst { it.articleId() == article.articleId() } ?: 0
        if (position == -1) {
            viewModel.articleMissing.k(true)
        }
        val notFound = position == -1
        // A new adapter is created on every bind, so earlier adapter contents are discarded.
        articlesRecycler.adapter = ArticlesAdapter(
            singleArticleMode = notFound,
            service = service,
            currentArticle = article,
            mode = mode,
            builder = builder
        )
        val layoutManager = articlesRecycler.layoutManager as LinearLayoutManager
        layoutManager.C1(reverseLayout)
        // With serviceReady set, this fills the new adapter with just the bound article; otherwise
        // the adapter starts empty.
        updateArticleList(emptyList())
        val snapHelper: SnapHelper = g0_2()
        snapHelper.attachToRecyclerView(findViewById(R.id.articles))
        val scrollListener = SnapScrollListener(
            snapHelper,
            if (position != -1) position else 0,
            articlesRecycler.adapter,
            SnapPositionCallback(notFound, this, article)
        )
        articlesRecycler.G(scrollListener)
    }

    fun navigate(condition: (Int) -> Boolean, offset: Int) {
        if (currentArticle != null) {
            val layoutManager = articlesRecycler.layoutManager as LinearLayoutManager
            val firstPosition = layoutManager.h1()
            // The condition is tested against the position returned by the layout manager, and the
            // scroll target is that position plus offset.
            if (condition(firstPosition)) {
                programmaticScroll = true
                articlesRecycler.Q0(firstPosition + offset)
            }
        }
    }

    fun updateArticleList(list: List<ArticleItem>) {
        (articlesRecycler.adapter as? ArticlesAdapter)?.let {
            it.articles.clear()
            val currentArticle = currentArticle
            if (serviceReady && currentArticle != null) {
                // Once a service is ready, only the current article is shown, and it is also
                // recorded as the adapter's current article.
                it.articles.add(currentArticle)
                it.currentArticle = currentArticle
            } else {
                it.articles.addAll(list)
            }
            // Once true, the flag stays true, because a later call can only OR more into it.
            it.singleArticleMode = it.singleArticleMode || serviceReady
            it.notifyDataSetChanged()
        }
    }

    fun updateNavigationButtons(position: Int) {
        setMenuItemEnabled(
            prevItem,
            if (reverseLayout) hasNext(position) else hasPrevious(position)
        )
        setMenuItemEnabled(
            nextItem,
            if (reverseLayout) hasPrevious(position) else hasNext(position)
        )
    }

    fun setMenuItemEnabled(item: MenuItem, enabled: Boolean) {
        val imageView = item.actionView as ImageView
        imageView.isEnabled = enabled
        // Disabled buttons are drawn at 127 out of 255 alpha, about half opacity, instead of being
        // hidden.
        imageView.imageAlpha = if (enabled) 0xFF else 127
    }

    fun setTranslationBadge(resource: Resource<Boolean>) {
        // Has no effect while no article view is current.
        currentArticleView?.setTranslationBadge(resource)
    }

}
