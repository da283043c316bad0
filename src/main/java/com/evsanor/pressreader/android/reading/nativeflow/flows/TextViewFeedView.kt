/*
 * Shows one issue's articles as a scrolling feed in text-view mode, with a top toolbar for the
 * masthead, date and page, and a bottom toolbar for favorites, listening, fonts, translation and a
 * page preview. The constructor wires every control, fills the header from the data provider's
 * issue and library item, and attaches a FlowAdapter to the inherited recycler view. A scroll
 * listener maps the first visible row to an article and moves the page preview toward it.
 * refreshState switches between an empty-data message and the list, refreshes the translation
 * badge, jumps to the current page's article and reloads the adapter once when the provider asks
 * for it. The translation badge and dialog both compare the provider's translated and original
 * languages.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows

import adapters.FlowAdapter
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bus.EventBus
import callbacks.BlockCallbacks
import callbacks.BlockClickListener
import com.appboy.ui.widget.b_2
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.catalog.Catalog
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.NativeFlowController
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView
import hub.items.ArticleItem as ArticleCardView
import hub.items.GroupHubItem as CompositeArticlesBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionView
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.smartflow.SmartFlow
import dataprovider.ArticleDataProvider
import component.AppComponent
import dialogs.TranslationDialog
import events.DocumentUpdatedEvent
import flow.FlowListener
import flow.ListAction
import flow.ViewAction
import flowstate.BlockStateManager
import items.ArticleCardItem
import items.CompositeArticlesItem
import java.util.Locale
import app.resources.TranslationLanguages.LanguageInfo
import model.ArticleItem
import ep.odyssey.PdfDocumentController
import preview.ArticlePreviewLayoutManager
import app.access.Resource
import session.ServiceResolver
import com.evsanor.pressreader.android.view.ViewType
import translation.LanguageSelectedAction
import utils.ActivityUtils

@SuppressLint("ViewConstructor")
class TextViewFeedView(
    val dataProvider: ArticleDataProvider,
    val smartFlowView: NativeSmartFlow,
    val listener: FlowListener?,
    val pdfDocumentController: PdfDocumentController?,
    val textViewListener: TextViewListener,
    pdf: PdfDocumentController?,
    articlePreviewLayoutManager: ArticlePreviewLayoutManager?
) :
    FlowBlockListView(
        smartFlowView,
        SmartFlow.Mode.TextView,
        listener,
        pdf,
        articlePreviewLayoutManager
    ) {

    /**
     * Supplies the toolbar layout this mode uses in place of the default one.
     */
    override fun getToolbarViewId(): Int = R.layout.text_view_feed_toolbar

    /**
     * The NativeFlowController built in init, kept under its callbacks interface.
     */
    private val blockCallbacks: BlockCallbacks
    private val bottomToolbar: View
    private val translationBadgeView: TranslationBadgeView
    private val mastheadImage: ImageView
    private val titleView: TextView
    private val categoryHeader: View
    private val tocButton: ImageView
    private val favoriteButton: ImageView
    private val listenButton: View
    /**
     * Preview in the bottom toolbar that animates toward the page of the article scrolled to.
     */
    private val pagePreview: AnimatedPagePreview

    init {
        val activity = ActivityUtils.getActivity(context)
        val service = ServiceResolver.current()

        // Ignores which article or view was clicked, so any click routed through this listener
        // opens the translation dialog.
        val clickListener = object : BlockClickListener {
            override fun onClick(item: ArticleItem, view: View) {
                showTranslationDialog()
            }
        }
        val flowController = NativeFlowController(activity, null, null, service, null)
        flowController.clickListener = clickListener
        blockCallbacks = flowController

        // Bottom Toolbar
        bottomToolbar = LayoutInflater.from(context)
            .inflate(R.layout.bottom_bar_tools_and_preview, this, false)

        // The bottom toolbar must be added before the findViewById calls on it below.
        addView(bottomToolbar)

        translationBadgeView =
            bottomToolbar.findViewById(R.id.translation_badge_view)
        translationBadgeView.setMode(TranslationBadgeView.Mode.AUTO_TRANSLATION)
        this.mastheadImage = findViewById(R.id.toolbar_spinner_masthead)
        val mastheadTitle = findViewById<TextView>(R.id.toolbar_spinner)
        titleView = findViewById(R.id.title_current_position)
        categoryHeader = findViewById(R.id.category_header_holder)
        val appbar =
            findViewById<CollapsingToolbarLayout>(R.id.article_flow_collapsing_toolbar_layout)
        tocButton = findViewById(R.id.toolbar_menu_toc)
        tocButton.setOnClickListener(ViewAction(this, 0))
        favoriteButton = bottomToolbar.findViewById(R.id.tools_favorite)
        // The catalog entry is looked up through the newspaper getter and may be null if the
        // issue's catalog id is not found.
        val currentNewspaper: Catalog? = newspaper
        favoriteButton.setImageResource(if (currentNewspaper != null && currentNewspaper.isFavorite) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty_white)
        // Captured by the click handler so a catalog missing at construction time is looked up
        // again on the first click.
        var catalog: Catalog? = currentNewspaper
        favoriteButton.setOnClickListener {
            if (catalog == null) {
                catalog = newspaper
            }
            val newspaper: Catalog? = catalog
            if (newspaper != null) {
                // Flips the flag on the shared catalog object, swaps the icon to match, and posts
                // a Favorites update event so other listeners can react.
                newspaper.isFavorite = !newspaper.isFavorite
                favoriteButton.setImageResource(if (newspaper.isFavorite) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty_white)
                EventBus.instance.events.post(
                    DocumentUpdatedEvent(DocumentUpdatedEvent.Type.Favorites)
                )
            }
        }

        listenButton = bottomToolbar.findViewById(R.id.tools_listen)
        listenButton.setOnClickListener(ViewAction(this, 1))
        pagePreview = bottomToolbar.findViewById(R.id.page_preview)
        pagePreview.setPdfDocumentController(pdfDocumentController)
        pagePreview.setOnClickListener(ViewAction(this, 2))
        showSearchView()
        mSearchView.visibility = View.GONE
        categoryHeader.visibility = View.VISIBLE
        tocButton.visibility = View.VISIBLE
        mMenuNav.visibility = View.GONE
        listenButton.visibility = if (canTranslate()) View.VISIBLE else View.GONE
        val appComponent = AppComponent.instance()
        // Favorites show only when the configuration enables them and the service manager lists no
        // services.
        favoriteButton.visibility =
            if (appComponent.configuration().catalog.favoritesEnabled && appComponent.serviceManager()
                    .services.isEmpty()
            ) View.VISIBLE else View.GONE
        val toolbarExtender =
            findViewById<View>(R.id.toolbar_extender)
        toolbarExtender.visibility = View.GONE
        // A stored masthead image replaces the text title; without one the issue title is shown as
        // text.
        if (dataProvider.source.issue.mastheadFile.exists()) {
            mastheadImage.setImageBitmap(BitmapFactory.decodeFile(dataProvider.source.issue.mastheadFile.absolutePath))
            mastheadImage.visibility = View.VISIBLE
            mastheadTitle.visibility = View.GONE
        } else {
            mastheadImage.visibility = View.GONE
            mastheadTitle.text = dataProvider.source.issue.title
            mastheadTitle.visibility = View.VISIBLE
        }
        val myLibraryItem = dataProvider.myLibraryItem
        val date =
            myLibraryItem.formatIssueDate(resources.getString(R.string.date_format_1), Locale.getDefault())
        // With a page set, the title reads "date · page text"; for currentPageNumber 3 it uses
        // pages[2].mNumber together with pageCount. Without one, only the date is shown.
        val smartFlow = myLibraryItem.pageSet
        if (smartFlow != null) {
            val page = smartFlow.pages[myLibraryItem.currentPageNumber - 1]
            titleView.text = String.format(
                "%s · %s",
                date,
                String.format(context.getString(R.string.title_page), page.mNumber, myLibraryItem.pageCount)
            )
        } else {
            titleView.text = date
        }
        titleView.visibility = View.VISIBLE
        val tools_more = bottomToolbar.findViewById<View>(R.id.tools_more)
        val tools_font = bottomToolbar.findViewById<View>(R.id.tools_font)
        val tools_translate = bottomToolbar.findViewById<View>(R.id.tools_translate)
        // For example, an issue that was not auto-translated, with translation enabled for
        // TEXT_VIEW, shows the more and translate tools and hides fonts; any other case shows only
        // the font tool.
        val skipTranslation = !dataProvider.myLibraryItem.wasAutoTranslated &&
            AppComponent.instance().settings.translationFeature.enabledViews[ViewType.TEXT_VIEW] == true
        tools_more?.visibility = if (skipTranslation) View.VISIBLE else View.GONE
        tools_font?.visibility = if (skipTranslation) View.GONE else View.VISIBLE
        tools_translate?.visibility = if (skipTranslation) View.VISIBLE else View.GONE
        tools_font?.setOnClickListener(ViewAction(this, 3))
        tools_translate?.setOnClickListener(ViewAction(this, 4))
        tools_more?.setOnClickListener(ViewAction(this, 5))
        // Clearing both scrims stops the collapsing toolbar from drawing a scrim color when it
        // collapses.
        appbar.contentScrim = null
        appbar.statusBarScrim = null
        mAdapter = FlowAdapter(
            dataProvider,
            BlockStateManager(),
            flowListener,
            tracker,
            itemFactory,
            mode,
            true,
            ListAction(this, 0),
            ListAction(this, 1),
            null
        )
        mRecyclerView.setAdapter(mAdapter)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // First visible position seen on the previous state change; it starts at 0, the top of
            // the list.
            var lastState = 0
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                val layoutManager =
                    mRecyclerView.layoutManager as LinearLayoutManager
                // The first visible row drives the preview; rows that give no article leave
                // lastState unchanged.
                val position = layoutManager.findFirstVisibleItemPosition()
                val item = getArticleFromPosition(position) ?: return
                if (lastState != position) {
                    // The difference gives the direction: moving from row 2 to row 5 passes 3, a
                    // forward scroll.
                    animatePreviewImage(position - lastState, item)
                    lastState = position
                }
            }
        })
        // Keeps the existing left, top and right padding and replaces only the bottom one with
        // text_view_feed_padding_bottom.
        mRecyclerView.setPadding(
            mRecyclerView.getPaddingLeft(),
            mRecyclerView.getPaddingTop(),
            mRecyclerView.getPaddingRight(),
            context.resources.getDimensionPixelOffset(R.dimen.text_view_feed_padding_bottom)
        )
    }

    /**
     * Looked up anew from the catalog manager by the issue's cid on every read, so it reflects the
     * current catalog.
     */
    private val newspaper: Catalog?
        private get() = AppComponent.instance().catalogManager()
            .findNewspaper(dataProvider.source.issue.cid)

    /**
     * Requests the page's preview from the service named by the document's library item and passes
     * it to the preview widget. A positive scrollPosition sets the left-to-right flag;
     * POSITION_ZERO sets both flags false, so 3 gives (true, true) and 0 gives (false, false).
     * Items without a document are skipped.
     */
    fun animatePreviewImage(scrollPosition: Int, previewItem: ArticleItem) {
        val content = previewItem.document ?: return
        val isFirstPosition = scrollPosition == POSITION_ZERO
        val isLeftToRightScroll = scrollPosition > 0
        pagePreview.showPreview(
            previewItem,
            content.getPagePreview(
                AppComponent.instance()
                    .serviceManager().getService(
                        previewItem.document?.myLibraryItem?.serviceName
                    ),
                previewItem.page.mNumber
            ),
            isLeftToRightScroll,
            !isFirstPosition
        )
    }

    /**
     * The click listener is set only for a Success resource with known language info; every other
     * state clears it.
     */
    fun updateTranslationBadge(resource: Resource<Boolean>, translatedInfo: LanguageInfo?) {
        translationBadgeView.bind(resource)
        if (resource is Resource.Success<*> && translatedInfo != null) {
            translationBadgeView.setOnClickListener(b_2(this, translatedInfo))
        } else {
            translationBadgeView.setOnClickListener(null)
        }
    }

    /**
     * Maps an adapter position to an article: a single card gives its own article, a composite
     * block gives its first card's article, and a section header defers to the next position.
     * Positions outside the adapter data, or unknown block types, give null.
     */
    fun getArticleFromPosition(position: Int): ArticleItem? {
        var articleItem: ArticleItem? = null
        if (mAdapter.data.size > position && position >= 0) {
            val block = mAdapter.data[position]
            articleItem = if (block is ArticleCardItem) {
                (block.data as ArticleCardView).article
            } else if (block is CompositeArticlesItem) {
                (block.data as CompositeArticlesBlock).cards.first().article
            } else if (block != null && block.data is SectionView) {
                // A section header holds no article, so the next item is used
                getArticleFromPosition(position + 1)
            } else if (block != null && block.data is ArticleCardView) {
                (block.data as ArticleCardView).article
            } else {
                null
            }
        }
        return articleItem
    }

    /**
     * Returns false at the first item whose view type is neither 12 nor 6; an empty adapter, or
     * one made only of those two types, gives true.
     */
    fun hasOnlyPlaceholders(): Boolean {
        val count = mAdapter.itemCount
        if (count > 0) {
            var i = 0
            while (true) {
                val next = i + 1
                val viewType = mAdapter.getItemViewType(i)
                if (viewType != 12 && viewType != 6) {
                    return false
                }
                if (next >= count) {
                    break
                }
                i = next
            }
        }
        return true
    }

    /**
     * Runs the steps in a fixed order: placeholder check, empty message, badge update, scroll to
     * the article on the library item's current page, then any pending reload. The scroll happens
     * only when stateChanged is true and an article on that page is already loaded.
     */
    fun refreshState(stateChanged: Boolean) {
        val hasOnlyPlaceholders = hasOnlyPlaceholders()
        val pholder =
            findViewById<TextView>(R.id.empty_data_placeholder)
        pholder.setText(R.string.newsfeed_recommended_card_halfempty)
        pholder.visibility = if (hasOnlyPlaceholders) View.VISIBLE else View.GONE
        mRecyclerView.visibility = if (hasOnlyPlaceholders) View.GONE else View.VISIBLE
        updateBadge(hasOnlyPlaceholders)
        val selectedArticle =
            dataProvider.loadedArticles.firstOrNull { it.page.mNumber == dataProvider.myLibraryItem.currentPageNumber }
        if (selectedArticle != null && stateChanged) {
            (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                mAdapter.getPosition(
                    selectedArticle
                ), 0
            )
            // Passing POSITION_ZERO shows that article's preview with both direction flags false.
            animatePreviewImage(POSITION_ZERO, selectedArticle)
        }
        if (!hasOnlyPlaceholders) {
            // The flag is cleared before the reload so that a later refreshState call does not
            // start the same reload again.
            val previouslyCompleted = dataProvider.needsReload
            dataProvider.needsReload = false
            if (previouslyCompleted) {
                refreshAdapter(ListAction(this, 2))
            }
        }
    }

    /**
     * Resets the adapter and sets onLoaded before calling load, so the callback is already in
     * place when loading finishes. While a translated language is set the badge shows Loading;
     * otherwise it shows Idle.
     */
    fun refreshAdapter(callback: Runnable) {
        mAdapter.reset()
        mAdapter.onLoaded = callback
        mAdapter.load(true)
        if (dataProvider.getTranslatedLanguage() != null) {
            updateTranslationBadge(Resource.Loading(), null)
        } else {
            updateTranslationBadge(Resource.Idle(), null)
        }
    }

    /**
     * When a translation differs from the original, the dialog gets an entry with the original
     * language code and a label made of the original name plus " (show original)" text. Otherwise
     * it gets null. The selection listener is always given the original language.
     */
    fun showTranslationDialog() {
        var translateInfo = dataProvider.getTranslatedLanguage()
        val baseInfo = dataProvider.getOriginalLanguage()
        if (translateInfo != null && translateInfo != baseInfo) {
            val titleFormat = context.getString(R.string.show_original)
            val info = String.format(" (%s)", titleFormat)
            val showOriginal = baseInfo!!.name + info
            translateInfo = LanguageInfo(baseInfo.code, showOriginal)
        } else {
            translateInfo = null
        }
        val dialog = TranslationDialog(context, translateInfo)
        dialog.style = R.style.Theme_Pressreader_Info_Dialog_Alert
        dialog.mode = mode
        dialog.subtitle = dataProvider.myLibraryItem
        dialog.listener = LanguageSelectedAction(this, baseInfo)
        dialog.show()
    }

    /**
     * Equal languages, including both null, give Idle. A translation differing from the original
     * gives Success with a clickable badge, but only when the list holds real items; a list of
     * only placeholders gives Idle.
     */
    fun updateBadge(hasOnlyPlaceholders: Boolean) {
        val translatedInfo = dataProvider.getTranslatedLanguage()
        if (translatedInfo == dataProvider.getOriginalLanguage()) {
            updateTranslationBadge(Resource.Idle(), null)
        } else if (translatedInfo != null && !hasOnlyPlaceholders) {
            updateTranslationBadge(
                Resource.Success(
                    true
                ), translatedInfo
            )
        } else {
            updateTranslationBadge(Resource.Idle(), null)
        }
    }

    /**
     * Declares no members; the constructor requires an implementation and stores it.
     */
    interface TextViewListener

    companion object {
        /**
         * Used as the scroll offset meaning no movement, for example when refreshState jumps
         * straight to the selected article.
         */
        const val POSITION_ZERO = 0
    }
}
