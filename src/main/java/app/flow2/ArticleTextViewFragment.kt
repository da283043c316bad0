/*
 * Shows one library issue as a vertically scrolling text feed, with a collapsing toolbar, a bottom
 * tool bar, an animated page preview and translation controls. The library item id in the fragment
 * arguments is resolved lazily into `state`, an `IssueArticleSource` that backs the
 * `HomeFeedAdapter`. As the list settles, the first visible position is mapped to an `Article` by
 * `getArticleAt`, which drives the page preview and the toolbar's date and page text. Choosing a
 * language in `showLanguagePicker` changes `state`, clears its loaded articles and calls
 * `reloadArticles`, which shows the blocking loading view until `updateLoadingState` is called
 * again with a non-loading state. The lazy view properties call `requireView`, so they may only be
 * touched once the view exists.
 */
package app.flow2

import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accounts.ui.ActionClickListener as AccountActionClickListener
import app.account3.DispatchConsumer
import app.actions2.ClickDispatcher2
import analytics3.ReaderEventListener
import app.talverex.TalveRexPopup
import app.talverex.ViewMode
import app.authorization.MenuClickListener
import app.billing.tasks.ServiceHolder
import app.books3.ItemClickListener
import androidx.core.content.ContextCompat
import device.DeviceUtils
import app.di4.AppContainer
import display.DisplayUtils
import app.feed.holder.FeedViewHolderFactory
import app.feed2.HomeFeedAdapter
import app.homefeed.IssueArticleSource
import app.layout.ArticleLayout
import app.library.MyLibraryItem
import app.listeners2.ActionClickListener
import app.nav.AppNavigator
import app.resources.TranslationLanguages
import app.dialogs2.TranslationPicker
import autotranslate2.AutoTranslatePrompt
import app.article.DetailsViewType
import app.article.TranslatedPopup
import app.toc.TocPopup
import app.tasks2.ReloadTask
import app.tasks3.ScrollActionRunnable
import app.ui3.applyTopAndBottomWindowInsets
import app.access.NetworkUtils
import app.access.Resource
import app.reader2.Article
import app.reader2.IssueLayout
import app.reader2.Page
import feeditem.ArticleFeedItem
import feeditem.HomeFeedItem
import feeditem.FeedItem
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Issue
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView
import hub.items.ArticleItem as ArticleCardView
import hub.items.GroupHubItem as CompositeArticlesBlock
import hub.items.SectionHeaderItem
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import java.util.Locale

/**
 * Flow fragment that displays issue in text view mode.
 */
internal class ArticleTextViewFragment : FlowFragment() {

    /**
     * Assigned at the start of onViewCreated; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomToolbar: FrameLayout
    lateinit var logoImageView: ImageView
    lateinit var toolbarTextView: TextView
    lateinit var toolbarCurrentPosition: TextView
    lateinit var categoryHeaderHolder: View
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var tocButton: ImageView

    /**
     * Resolved once from the library item's serviceName; stays null when the item or the service
     * is not found, and canTranslate then returns false.
     */
    private val currentService: Service? by lazy {
        loadLibraryItem()?.run {
            AppContainer.instance().pressReaderCore.findService(serviceName)
        }
    }

    /**
     * Requires the library item to exist: when it is missing, loadLibraryItem has already reported
     * it and cancelled the flow, and the non-null assertion below throws.
     */
    internal val state: IssueArticleSource by lazy {
        val libraryItem: MyLibraryItem? = loadLibraryItem()
        val service: Service? = libraryItem?.run {
            AppContainer.instance().pressReaderCore.findService(serviceName)
        }
        // The issue layout is loaded only when no article store is attached yet;
        // updateToolbarPosition checks for this store to decide whether to show a page number.
        if (libraryItem != null && libraryItem.articleStore == null) libraryItem.articleStore = IssueLayout.load(libraryItem)
        IssueArticleSource(service, libraryItem!!)
    }

    /**
     * Shown only while updateLoadingState receives Resource.Loading, so touches cannot reach the
     * list during a reload.
     */
    private val loadingBlockingView: View by lazy {
        requireView().findViewById<View>(R.id.flLoading).apply {
            setOnClickListener {
                // Intercepts clicks while loading.
            }
        }
    }

    /**
     * The badge is switched to auto-translation mode on first access, before any translation state
     * is shown on it.
     */
    internal val translationBadge: TranslationBadgeView by lazy {
        requireView().findViewById<TranslationBadgeView>(R.id.translation_badge_view)
            .apply {
                mode = TranslationBadgeView.TranslationMode.AUTO_TRANSLATION
            }
    }

    /**
     * The filled icon is used only when the session store holds this issue and it is marked
     * previewed; when the lookup returns null, that null issue is still handed to the click
     * listener.
     */
    private val favoriteButton: ImageView by lazy {
        requireView().findViewById<ImageView>(R.id.tools_favorite).apply {
            val issue: Issue? = AppContainer.instance().sessionStore.findIssue(null, state.issue.cid)
            setImageResource(if (issue?.previewed == true) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty)
            setOnClickListener(ItemClickListener(issue, this@ArticleTextViewFragment, this, 1))
        }
    }

    private val listenButton: View by lazy {
        requireView().findViewById<View>(R.id.iv_tools_listen).apply {
            setOnClickListener(ActionClickListener(3, this@ArticleTextViewFragment))
        }
    }

    /**
     * Queried by canTranslate, so translation controls are judged unavailable while offline.
     */
    private val reachabilityManager = AppContainer.instance().dataStorageNotifier

    /**
     * Takes its service from ServiceHolder, not from currentService, so it can differ from the
     * issue's own service.
     */
    val talveRexPopup: TalveRexPopup by lazy {
        val activity = AppNavigator.RouterFragmentLookup.findActivity(context)
        val service: Service? = ServiceHolder.getCurrentService()
        TalveRexPopup(activity, null, null, service, null).also {
            it.actionsController = app.flow2.ItemClickListener(this@ArticleTextViewFragment)
        }
    }

    /**
     * Fixed to text view mode and passed both to the feed adapter and to the translation picker.
     */
    val viewType: ViewMode = ViewMode.TextView

    override fun getViewMode(): ViewMode = viewType

    /**
     * A tap launches the full issue flow with page 0, and dispatchAction then leaves the issue's
     * current page unchanged.
     */
    private val pagePreview: AnimatedPagePreview by lazy {
        requireView().findViewById<AnimatedPagePreview>(R.id.page_preview).apply {
            setPdfDocumentController(previewViewModel.networkConfig)
            setOnClickListener {
                dispatchAction(ClickAction2.LaunchFlow.from(state.issue, 0))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.article_flow_text_view_fragment, container, false)
    }

    /**
     * The lateinit views are bound first, because the visibility, masthead and listener steps
     * below read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bottomToolbar = view.findViewById(R.id.bottom)
        logoImageView = view.findViewById(R.id.toolbar_spinner_masthead)
        toolbarTextView = view.findViewById(R.id.toolbar_spinner)
        toolbarCurrentPosition = view.findViewById(R.id.title_current_position)
        categoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        collapsingToolbarLayout = view.findViewById(R.id.article_flow_collapsing_toolbar_layout)
        // The table of contents opens at the issue's current page, and PageSelectionListener
        // scrolls this list to the chosen page.
        tocButton = view.findViewById<ImageView>(R.id.toolbar_toc).apply {
            setOnClickListener {
                TocPopup(
                    activity, PageSelectionListener(state.issue, this@ArticleTextViewFragment),
                    state.issue, state.issue.currentPageNumber
                ).create(it, false, AppContainer.instance().cacheManager, 0L, null)
            }
        }

        with(titleCurrentPosition) {
            visibility = View.GONE
        }
        with(toolbarDivider) {
            visibility = View.GONE
        }
        with(categoryHeaderHolder) {
            visibility = View.VISIBLE
        }
        with(tocButton) {
            visibility = View.VISIBLE
        }
        with(toolbarShadow) {
            visibility = View.GONE
        }

        // Favorites are shown only when the feature is enabled and the core has no registered
        // services.
        listenButton.visibility = if (isListenEnabled()) View.VISIBLE else View.GONE
        val container: AppContainer = AppContainer.instance()
        favoriteButton.visibility = if (appConfiguration.features.isFavoriteEnabled && container.pressReaderCore.services.isEmpty()) View.VISIBLE else View.GONE

        val rootLayout: View = view.findViewById<View>(R.id.root)
        rootLayout.applyTopAndBottomWindowInsets()
        val toolbarExtender: View = view.findViewById(R.id.toolbar_extender)
        toolbarExtender.visibility = View.GONE

        // Night mode uses the dark masthead when its folder exists; otherwise the colour masthead
        // is tried. For example, night mode with no dark masthead folder falls through to the
        // colour masthead, and with neither folder the title text is shown instead.
        val path: String? = if (DeviceUtils.isNightMode(view.context) && state.issue.mastheadDir.exists()) {
            val article = state.issueArticles.resolveIssue()
            article.mastheadDir.absolutePath
        } else if (state.issue.colorMastheadDir.exists()) {
            val article = state.issueArticles.resolveIssue()
            article.colorMastheadDir.absolutePath
        } else {
            null
        }
        if (path != null) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves
            // the logo empty but still visible.
            logoImageView.setImageBitmap(
                BitmapFactory.decodeFile(path)
            )
            logoImageView.visibility = View.VISIBLE
            toolbarTextView.visibility = View.GONE
        } else {
            logoImageView.visibility = View.GONE

            toolbarTextView.text = state.issue.title
            toolbarTextView.visibility = View.VISIBLE
        }

        val toolsMore: View? = bottomToolbar.findViewById(R.id.tools_more)
        val toolsFont: View? = bottomToolbar.findViewById(R.id.iv_tools_font)
        val toolsTranslate = bottomToolbar.findViewById<ImageView>(R.id.tools_translate)
        // A missing entry for TEXT_VIEW in the typeEnabled map counts as disabled, because only an
        // explicit true passes.
        val showAutoTranslate = !state.issue.isMarkedForDelete &&
                AppContainer.instance().cacheManager.autoTranslationRepository.typeEnabled[DetailsViewType.TEXT_VIEW] == true

        // More and Font are complementary on small screens: when translation is possible, More is
        // shown and Font hidden; on a large screen, or without translation, Font is shown and More
        // hidden.
        toolsMore?.visibility = if (!DisplayUtils.isLargeScreen() && canTranslate()) View.VISIBLE else View.GONE
        toolsFont?.visibility = if (!DisplayUtils.isLargeScreen() && canTranslate()) View.GONE else View.VISIBLE
        toolsTranslate?.visibility = if (showAutoTranslate && canTranslate()) View.VISIBLE else View.GONE

        toolsFont?.setOnClickListener(MenuClickListener(4, view))
        toolsTranslate?.setOnClickListener(ClickDispatcher2(3, this))
        toolsMore?.setOnClickListener(AccountActionClickListener(1, this))

        // The callback value is cast to Boolean and picks the tint of the translate icon:
        // colorOnSecondary when true, colorTextSecondary otherwise.
        NetworkUtils.fetchRequest(DispatchConsumer(7) { isDisabled: Any? ->
            toolsTranslate.setColorFilter(
                if (isDisabled as Boolean) {
                    ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
                } else {
                    ContextCompat.getColor(requireContext(), R.color.colorTextSecondary)
                }
            )
        })

        // Clearing both scrims stops the collapsing toolbar from painting an overlay when it
        // collapses.
        collapsingToolbarLayout.contentScrim = null
        collapsingToolbarLayout.statusBarScrim = null

        adapter = HomeFeedAdapter(state, FeedViewHolderFactory(), homeFeedCallbacks, previewViewModel.networkConfig, previewViewModel.layoutManager, viewType, true, ScrollActionRunnable(2, this), ReloadTask(2, this))

        recyclerView?.run {
            adapter = this@ArticleTextViewFragment.adapter
            // The position is checked only when the scroll state changes, not on every scrolled
            // pixel, and lastPosition starts at 0.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                private var lastPosition = 0

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val manager: LinearLayoutManager = (this@ArticleTextViewFragment.recyclerView?.layoutManager) as LinearLayoutManager
                    val firstVisibleItem = manager.findFirstVisibleItemPosition()
                    val article = getArticleAt(firstVisibleItem) ?: return
                    // The difference gives the direction: moving from item 3 to item 5 passes 2, a
                    // smooth forward page turn, while 5 back to 3 passes -2. When getArticleAt
                    // returns null, lastPosition is left as it was.
                    if (lastPosition != firstVisibleItem) {
                        updatePagePreview(firstVisibleItem - lastPosition, article)
                        updateToolbarPosition(article)
                        lastPosition = firstVisibleItem
                    }
                }
            })
            // Only the bottom padding is replaced; the other three sides keep the values they
            // already have.
            val bottomPadding: Int = view.context.resources.getDimensionPixelOffset(R.dimen.text_view_feed_padding_bottom)
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomPadding)
        }
    }

    /**
     * Called separately by both lazy initializers, so a missing item is reported and
     * finishCancelled is called once for each. Bundle.getLong yields 0 when the key is absent.
     */
    private fun loadLibraryItem(): MyLibraryItem? {
        val id = argumentsOrEmpty.getLong("my_library_item_id")
        return AppContainer.instance().userRepository.findById(id).apply {
            if (this == null) {
                val message = "MyLibraryItem with id $id not found in catalog"
                AppContainer.instance().imageLoader.report(IllegalStateException(message))
                finishCancelled()
            }
        }
    }

    /**
     * Shows the empty placeholder instead of the list when only placeholder item types are
     * present, then refreshes the translation badge to match.
     */
    fun updateContent(scrollNeeded: Boolean) {
        val emptyView = requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder)
        emptyView.setText(R.string.newsfeed_recommended_card_halfempty)

        val isPlaceholderOnly = isPlaceholderOnly()
        emptyView.visibility = if (isPlaceholderOnly) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (isPlaceholderOnly) View.GONE else View.VISIBLE
        updateTranslationBadge(isPlaceholderOnly)

        // Takes the first loaded article on the issue's current page; when scrolling is requested,
        // it scrolls there and passes 0 so the preview changes without animation.
        val article = state.loadedArticles.find { it.page.pageNumber == state.issue.currentPageNumber }
        if (article != null && scrollNeeded) {
            val manager: LinearLayoutManager = (recyclerView?.layoutManager) as LinearLayoutManager

            manager.scrollToPositionWithOffset(adapter.getPosition(article), 0)
            updatePagePreview(0, article)
            updateToolbarPosition(article)
        }
        if (!isPlaceholderOnly) {
            // The pending flag is cleared before reloading, so one pending request causes only one
            // reload, and it waits while only placeholders are shown.
            val pendingRequest = state.pending
            state.pending = false
            if (pendingRequest) reloadArticles(ReloadTask(2, this))
        }
    }

    /**
     * A new ArticleLayout is built from the current screen size and orientation on every reload.
     * The loading state, and with it the click-blocking view, is used only when a translation
     * language is set.
     */
    internal fun reloadArticles(onLoaded: Runnable) {
        val context: Context = AppContainer.instance().context
        adapter.sectionBuilder = ArticleLayout(context, DisplayUtils.getScreenSize(context), context.resources.configuration.orientation)
        adapter.onRefresh = onLoaded
        adapter.refresh(true)
        if (state.getTranslationLanguage() != null) {
            updateLoadingState(Resource.Loading(), null)
        } else {
            updateLoadingState(Resource.Idle(false), null)
        }
    }

    fun showLanguagePicker() {
        val translationLanguage = state.getTranslationLanguage()
        val issueLanguage = state.issueLanguage
        // The original-language entry is offered only when the issue is shown translated into a
        // different language; its label is the issue language name followed by the show_original
        // text in parentheses.
        val showOriginal = if (translationLanguage != null && translationLanguage != issueLanguage) {
            TranslationLanguages.Language(
                code = issueLanguage.code,
                displayName = "${issueLanguage.displayName} (${
                    getString(R.string.show_original)
                })",
            )
        } else null
        TranslationPicker(context, showOriginal).apply {
            themeResId = R.style.Theme_Pressreader_Info_Dialog_Alert
            viewMode = viewType
            currentDocument = state.issue

            onLanguageSelected = { lang ->
                with(state) {
                    // Translation is switched off only when a different language is picked, and
                    // reselecting the current one keeps it. The loaded articles are cleared in
                    // every case, so the reload below fetches them again.
                    if (this.getTranslationLanguage() != lang) {
                        translationEnabled = false
                    }
                    translationLanguageCode = lang.code
                    resetLoaded()
                }

                reloadArticles(ReloadTask(2, this@ArticleTextViewFragment))
                if (AppContainer.instance().cacheManager.autoTranslationRepository.canAutoTranslate(issueLanguage, lang, DetailsViewType.TEXT_VIEW)) {
                    // Offered only when the repository allows auto-translation from the issue
                    // language to the chosen one in text view.
                    AutoTranslatePrompt().showPrompt(
                        requireContext(),
                        AutoTranslatePrompt.Content(issueLanguage, lang),
                        ReaderEventListener.ActionSource.DOWNLOADED_ISSUE,
                        ShareCallback(this@ArticleTextViewFragment),
                    )
                }
            }
            loadAndShow()
        }
    }

    /**
     * The sign of scrollDirection sets the direction, and 0 shows the page without a smooth
     * animation. Articles with no issue are ignored.
     */
    internal fun updatePagePreview(scrollDirection: Int, article: Article) {
        val issue = article.issue ?: return
        val smoothScroll = scrollDirection != 0
        val scrollForward = scrollDirection > 0
        pagePreview.showPage(
            article,
            issue.getPageUrl(article.page.pageNumber, AppContainer.instance().pressReaderCore.findService(article.issue?.publication?.serviceName)),
            scrollForward,
            smoothScroll,
        )
    }

    /**
     * Returns the article shown at [index]; a section header resolves to the item after it.
     */
    internal fun getArticleAt(index: Int): Article? {
        // Rejects out-of-range indexes, including -1, which the layout manager returns when
        // nothing is visible. Because a section header recurses to the next index, a header in the
        // last position yields null.
        if (adapter.items.size <= index || 0 > index) return null
        // A composite block yields the article of its first item; the other item kinds are cast to
        // the expected source type.
        return when (val item = adapter.items[index]) {
            is HomeFeedItem -> (item.source as ArticleCardView).article
            is ArticleFeedItem -> (item.source as CompositeArticlesBlock).items.first().article
            is FeedItem -> when (val source = item.source) {
                is SectionHeaderItem -> getArticleAt(index + 1)
                is ArticleCardView -> source.article
                else -> null
            }
            else -> null
        }
    }

    /**
     * With an article store, the text is the date, a middle dot, and the title_page string filled
     * with this article's page number and the issue's page count; without one, only the date is
     * shown.
     */
    fun updateToolbarPosition(a: Article) {
        val issue: MyLibraryItem = state.issue
        val date: String = issue.issueInfo.formatDate(resources.getString(R.string.date_format_1), Locale.getDefault())
        if (issue.articleStore != null) {
            toolbarCurrentPosition.text = getString(R.string.title_page).format(a.page.pageNumber, issue.pageCount)
                .let { pageNumber ->
                    "%s \u00b7 %s".format(date, pageNumber)
                }
        } else {
            toolbarCurrentPosition.text = date
        }
        toolbarCurrentPosition.visibility = View.VISIBLE
    }

    /**
     * Scans every adapter item and returns false at the first view type other than 12 or 6; an
     * empty adapter counts as placeholder-only.
     */
    fun isPlaceholderOnly(): Boolean {
        var placeholderOnly = true
        for (index in 0 until adapter.itemCount) {
            val viewType = adapter.getItemViewType(index)
            if (viewType != 12 && viewType != 6) {
                placeholderOnly = false
                break
            }
        }
        return placeholderOnly
    }

    /**
     * Every condition must hold: translation enabled and not restricted in the app configuration,
     * a resolved service that allows translation, network access, and an issue that is neither
     * restricted nor marked for deletion.
     */
    fun canTranslate(): Boolean {
        if (appConfiguration.features.isTranslationEnabled && !appConfiguration.general.isRestricted) {
            val service = currentService
            if (service != null && !service.isTranslationDisabled && !reachabilityManager.isOffline() &&
                !state.issue.isRestricted && !state.issue.isMarkedForDelete
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Success with the language is shown only for a translation into a language other than the
     * issue's, and only while real content is present; every other case resets to idle.
     */
    fun updateTranslationBadge(isPlaceholderOnly: Boolean) {
        val translationLanguage = state.getTranslationLanguage()
        if (translationLanguage == state.issueLanguage) {
            updateLoadingState(Resource.Idle(false), null)
        } else if (translationLanguage != null && !isPlaceholderOnly) {
            updateLoadingState(Resource.Success(true, false), translationLanguage)
        } else {
            updateLoadingState(Resource.Idle(false), null)
        }
    }

    /**
     * The badge becomes clickable only for a successful translation with a known language and the
     * translation feature flag on; otherwise its listener is removed.
     */
    fun updateLoadingState(loadingState: Resource<Boolean>, translationLanguage: TranslationLanguages.Language?) {
        loadingBlockingView.isVisible = loadingState is Resource.Loading
        translationBadge.showTranslationState(loadingState)

        if (appConfiguration.userFlags.isTranslationFeatureOn &&
            loadingState is Resource.Success &&
            translationLanguage != null
        ) {
            translationBadge.setOnClickListener(
                DispatchClickListener(0, this, translationLanguage)
            )
        } else {
            translationBadge.setOnClickListener(null)
        }
    }

    /** Runs an action of this screen's views. */
    fun dispatchAction(action: ClickAction2) {
        // A positive page is stored as the issue's current page before the issue activity starts,
        // while page 0 keeps whatever page was stored.
        when (action) {
            is ClickAction2.LaunchFlow -> {
                if (action.page > 0) action.issue.setCurrentPage(action.page, false)
                startActivity(AppContainer.instance().navigator.createIssueIntent(action.issue, null))
            }
        }
    }

    /**
     * Recomputes the badge from the current adapter contents after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateTranslationBadge(isPlaceholderOnly())
    }

    /**
     * Callbacks for the translated popup: onAction navigates to the router fragment for this
     * context, and onTranslatedIntoClick opens the language picker.
     */
    internal class ToolsCallback(private val fragment: ArticleTextViewFragment) : TranslatedPopup.TranslatedPopupCallbacks {

        override fun onAction() {
            val routerFragment = AppNavigator.RouterFragmentLookup.getRouterFragment(fragment.context)
            AppContainer.instance().navigationController.navigateTo(routerFragment)
        }

        override fun onTranslatedIntoClick() {
            fragment.showLanguagePicker()
        }
    }

    /**
     * Moves the list to the selected table-of-contents page by locating that page's section
     * header.
     */
    class PageSelectionListener(
        private val libraryItem: MyLibraryItem,
        private val fragment: ArticleTextViewFragment,
    ) : TocPopup.SectionListener {
        override fun onSectionSelected(page: Page) {
            // Stores the page on the library item first, so the issue's current page matches the
            // selection even if no header is found.
            libraryItem.setCurrentPage(page.pageNumber, false)
            // The result is -1 when no header has that page number; getArticleAt then returns
            // null, so the preview and the toolbar are not updated.
            val position = fragment.adapter.items.indexOfFirst {
                val source = it.source
                source is SectionHeaderItem && source.pageNumber == page.pageNumber
            }
            (fragment.recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
            fragment.getArticleAt(position)?.run {
                fragment.updatePagePreview(0, this)
                fragment.updateToolbarPosition(this)
            }
        }
    }
}
