/*
 * Builds a row of article tool icons (share, comment, bookmark, font, listen, more) and decides
 * from ActionsConfig, app configuration, login state and network state which icons show, which are
 * enabled and how they are tinted. The caller must set serviceManager, config and userSettings,
 * then call bind. bind stores the article and actionsConfig that updateBookmarkIcon reads, so
 * updateBookmarkIcon and refreshAfterTransition must not run before the first bind. Clicks go to a
 * ToolsListener, or to the navigator's default home when download or account checks fail. Rx
 * subscriptions made in bind share one CompositeDisposable, which is cleared on each rebind and on
 * detach.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import actions.ActionsConfig
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.access.NetworkUtils
import app.articlecomments.CollectionsRepository
import app.binding.TalveRexBlockBinding
import app.cleanup.DownloadPolicy
import app.di4.AppContainer
import display.DisplayUtils
import app.factories.AppConfiguration
import app.factories.AppSettings
import logging.Logger
import events.EventRegistry
import app.nav.AppNavigator
import app.reader.toolbar.ArticleEvent
import app.reader2.Article
import app.rx.SubjectHolder
import app.ui.resolveThemeAttribute
import app.util.ViewHelpers
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.hc.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class TalveRexBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: TalveRexBlockBinding
    lateinit var serviceManager: ServiceManager
    /**
     * Looked up from AppContainer on every access rather than stored.
     */
    private val pageController: AppNavigator
        get() = AppContainer.instance().navigationController

    lateinit var config: AppConfiguration
    lateinit var userSettings: AppSettings
    private lateinit var article: Article
    private lateinit var actionsConfig: ActionsConfig
    lateinit var collectionsService: CollectionsRepository
    private val disposables = CompositeDisposable()

    private val bookmarkButton: ImageView
        get() = binding.toolsBookmarkIcon
    private val commentButton: ImageView
        get() = binding.toolsCommentIcon
    private val fontButton: ImageView
        get() = binding.toolsFontIcon
    private val listenButton: ImageView
        get() = binding.toolsListenIcon
    private val moreButton: ImageView
        get() = binding.toolsMoreIcon
    private val shareButton: ImageView
        get() = binding.toolsShareIcon
    private val transitionGroup: ViewGroup
        get() = binding.toolsRoot

    init {
        AppContainer.instance()
        EventRegistry.register(this)

        // The layout is inflated without attaching and then added explicitly, so it becomes child
        // 0, which bind reads back with getChildAt(0).
        val root = LayoutInflater.from(context).inflate(R.layout.article_tools_block, this, false)
        addView(root)

        // Each required icon is looked up in turn, and missingId is advanced before each lookup,
        // so the exception names the first absent view. For example, if the bookmark and comment
        // icons are found but the font icon is not, the message names tools_font_icon.
        binding = run {
            var missingId = R.id.tools_bookmark_icon
            val toolsBookmarkIcon = ViewHelpers.findViewByIdRecursive(R.id.tools_bookmark_icon, root) as ImageView?
            if (toolsBookmarkIcon != null) {
                missingId = R.id.tools_comment_icon
                val toolsCommentIcon = ViewHelpers.findViewByIdRecursive(R.id.tools_comment_icon, root) as ImageView?
                if (toolsCommentIcon != null) {
                    missingId = R.id.tools_font_icon
                    val toolsFontIcon = ViewHelpers.findViewByIdRecursive(R.id.tools_font_icon, root) as ImageView?
                    if (toolsFontIcon != null) {
                        missingId = R.id.tools_listen_icon
                        val toolsListenIcon = ViewHelpers.findViewByIdRecursive(R.id.tools_listen_icon, root) as ImageView?
                        if (toolsListenIcon != null) {
                            missingId = R.id.tools_more_icon
                            val toolsMoreIcon = ViewHelpers.findViewByIdRecursive(R.id.tools_more_icon, root) as ImageView?
                            if (toolsMoreIcon != null) {
                                // The inflated root is cast to LinearLayout and passed twice, once
                                // as the binding root and once as toolsRoot.
                                val toolsRoot = root as LinearLayout
                                missingId = R.id.tools_share_icon
                                val toolsShareIcon = ViewHelpers.findViewByIdRecursive(R.id.tools_share_icon, root) as ImageView?
                                if (toolsShareIcon != null) {
                                    return@run TalveRexBlockBinding(
                                        toolsRoot,
                                        toolsBookmarkIcon,
                                        toolsCommentIcon,
                                        toolsFontIcon,
                                        toolsListenIcon,
                                        toolsMoreIcon,
                                        toolsRoot,
                                        toolsShareIcon
                                    )
                                }
                            }
                        }
                    }
                }
            }
            val resName = root.getResources().getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resName")
        }
    }

    fun bind(article: Article, isLoggedIn: Boolean, toolsListener: ToolsListener) {
        this.article = article
        val service = serviceManager.currentService()
        // An article with an issue takes its actions from its publication. Otherwise the actions
        // come from the page-level configuration for the article.
        actionsConfig = if (article.issue != null) {
            ActionsConfig.forArticle(service, article.issue!!.publication)
        } else {
            ActionsConfig.forPage(service, article)
        }

        val isNetworkAvailable = NetworkUtils.checkNetworkState()
        // Share visibility follows the sharing flag and enabled state follows the network.
        // onShareClick checks the network again, because connectivity can change after bind.
        shareButton.visibility = if (actionsConfig.generalSharingEnabled) View.VISIBLE else View.GONE
        shareButton.isEnabled = isNetworkAvailable
        tintIcon(shareButton, isNetworkAvailable)
        shareButton.setOnClickListener { onShareClick(this, toolsListener) }

        if (!config.shareSettings.areCommentsEnabled()) {
            commentButton.visibility = View.GONE
        } else {
            commentButton.visibility = if (article.canOpenInReader()) View.VISIBLE else View.GONE
            commentButton.isEnabled = isNetworkAvailable
        }

        // The comment icon is tinted active when the article opens in the reader with a network,
        // or when the local TTS setting is on, even if the button itself is disabled.
        val canToggle = article.canOpenInReader() && isNetworkAvailable
        tintIcon(commentButton, canToggle || userSettings.isUseLocalTts())
        commentButton.setOnClickListener { view -> toolsListener.onComment() }

        // This needs this.article and actionsConfig, both assigned above.
        updateBookmarkIcon()

        if (!config.shareSettings.areBookmarksEnabled()) {
            bookmarkButton.visibility = View.GONE
        } else {
            if (actionsConfig.bookmarksEnabled) {
                bookmarkButton.isEnabled = actionsConfig.bookmarksEnabled && isNetworkAvailable
            } else {
                bookmarkButton.visibility = View.GONE
            }
        }
        // This tint replaces whatever color filter updateBookmarkIcon just set.
        // refreshAfterTransition further down runs updateBookmarkIcon again.
        tintIcon(bookmarkButton, actionsConfig.bookmarksEnabled && isNetworkAvailable)
        bookmarkButton.setOnClickListener { view -> toolsListener.onBookmark() }

        fontButton.setOnClickListener { AppNavigator.openDefaultHome(pageController, getContext()) }

        val isListenAvailable = ListenRules.isListenAvailable(article, actionsConfig, config)
        // The listen icon shows only when listening is enabled and ListenRules allows it.
        listenButton.visibility = if (actionsConfig.listeningEnabled && isListenAvailable) View.VISIBLE else View.GONE
        listenButton.setOnClickListener { view -> onListenClick(article, this, toolsListener) }

        moreButton.setOnClickListener { view ->
            toolsListener.onMore(view)
        }

        // Each flag counts 1 when true, so the sum is non-zero if any one holds. For example, with
        // copying and voting off, translation on and the user logged in, the sum is 1 and the more
        // button stays. The listen term counts when listening is enabled but ListenRules hid the
        // listen icon.
        val shouldShow =
            actionsConfig.copyingEnabled.toInt() + actionsConfig.voteEnabled.toInt() + actionsConfig.translationEnabled.toInt() + (actionsConfig.listeningEnabled && !isListenAvailable).toInt() + (!isLoggedIn).toInt() != 0

        if (!shouldShow) {
            moreButton.visibility = View.GONE
        }

        // This removes Space views left by an earlier bind. The index only advances when nothing
        // is removed, because removeViewAt shifts later children left.
        val root = getChildAt(0) as LinearLayout
        var i = 0
        while (i < root.childCount) {
            if (root.getChildAt(i) is Space) {
                root.removeViewAt(i)
            } else {
                ++i
            }
        }

        // This adds a weighted leading spacer. After it, a spacer with the same weight goes after
        // every visible icon, so visible icons get equal gaps and the gone ones take no room.
        val center = Space(getContext())
        center.layoutParams = LinearLayout.LayoutParams(0, 1, 1.0f)
        root.addView(center, 0)

        // Trace for [S, A visible, B gone, C visible]: at 1, a spacer is inserted at 2 and the
        // index moves to 3. B is skipped. At 4, a spacer is inserted at 5. The result is [S, A, S,
        // B, C, S].
        var prevI = 1
        while (prevI < root.childCount) {
            if (root.getChildAt(prevI).visibility == View.VISIBLE) {
                val space = Space(getContext())
                space.layoutParams = LinearLayout.LayoutParams(0, 1, 1.0f)
                root.addView(space, ++prevI)
            }
            ++prevI
        }

        refreshAfterTransition()
        // This cancels subscriptions from a previous bind, so a reused block only reacts for the
        // current article.
        disposables.clear()
        // For an article without categories, collections are requested by title. The returned
        // "collections" array is stored as tag ids and the bookmark icon is redrawn. Failures are
        // only logged.
        if (!article.hasCategories()) {
            disposables.add(
                CollectionsRepository.requestArticleCollections(serviceManager.currentService(), article.title)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        it.getAsJsonObject().getAsJsonArray("collections")
                    }
                    .subscribe(
                        { collections ->
                            this.article.setTagIds(collections)
                            refreshAfterTransition()
                        },
                        {
                            Logger.d(it)
                        }
                    )
            )
        }
        disposables.add(
            SubjectHolder.ofType(ArticleEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Events are matched by title text, so any article event with an equal title
                    // triggers a redraw.
                    it.article.titleText == article.titleText
                }
                .subscribe {
                    refreshAfterTransition()
                }
        )
    }

    override fun onDetachedFromWindow() {
        // clear rather than dispose keeps the container usable, so a later bind can subscribe
        // again.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * The filled icon, colored with the primary color except in e-ink mode, is used when the
     * article has a legacy title or categories. Otherwise the outline icon is tinted by whether
     * bookmarking is enabled and the network is up.
     */
    fun updateBookmarkIcon() {
        val isNetworkAvailable = NetworkUtils.checkNetworkState()
        val iconBookmark = resolveThemeAttribute(context, R.attr.icToolbarBookmark, R.drawable.ic_bookmark)
        val iconBookmarkFilled = resolveThemeAttribute(context, R.attr.icToolbarBookmarkFilled, R.drawable.ic_bookmark_filled)

        if (article.legacyTitle != null || article.hasCategories()) {
            bookmarkButton.setImageResource(iconBookmarkFilled)

            if (!userSettings.isEinkMode()) {
                bookmarkButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary))
            }
        } else {
            bookmarkButton.setImageResource(iconBookmark)
            tintIcon(bookmarkButton, actionsConfig.bookmarksEnabled && isNetworkAvailable)
        }
    }

    /**
     * While a layout transition runs on the tools root, the bookmark redraw waits until it ends.
     * Otherwise the redraw runs at once.
     */
    fun refreshAfterTransition() {
        val transition = transitionGroup.layoutTransition
        if (transition != null && transition.isRunning) {
            transition.addTransitionListener(object : LayoutTransition.TransitionListener {
                override fun startTransition(
                    transition: LayoutTransition,
                    container: ViewGroup,
                    view: View,
                    i: Int
                ) {

                }

                override fun endTransition(
                    transition: LayoutTransition,
                    container: ViewGroup,
                    view: View,
                    i: Int
                ) {
                    // endTransition fires for each animated view. Checking isRunning waits for the
                    // last one, and removing the listener makes the redraw happen only once.
                    if (!transition.isRunning) {
                        transition.removeTransitionListener(this)
                        updateBookmarkIcon()
                    }
                }
            })
        } else {
            updateBookmarkIcon()
        }
    }

    /**
     * This changes only the color filter, not the enabled state or the click handling.
     */
    fun tintIcon(view: ImageView, enabled: Boolean) {
        view.setColorFilter(
            ContextCompat.getColor(
                getContext(),
                if (enabled) R.color.colorOnSecondary else R.color.colorTextSecondary
            )
        )
    }

    /**
     * onShare and onListen are reached through onShareClick and onListenClick, which may redirect
     * instead of calling them. The other callbacks are called directly from the click listeners.
     */
    interface ToolsListener {
        fun onBookmark()

        fun onShare()

        fun onMore(anchorView: View)

        fun onComment()

        fun onListen()
    }

    /**
     * ListenRules decides whether the listen icon may show. When it returns false while listening
     * is enabled, bind counts that toward showing the more button.
     */
    object ListenRules {

        @JvmStatic
        fun isListenAvailable(article: Article, actionsConfig: ActionsConfig, config: AppConfiguration): Boolean {
            // When general sharing is off, listen is always reported available.
            if (!actionsConfig.generalSharingEnabled) {
                return true
            }

            val shareSettings = config.shareSettings
            // A && (!A || R) reduces to A && R. Listen is therefore unavailable only when comments
            // are enabled, the article opens in the reader, bookmarks are enabled and the device
            // is not a tablet. For example, a phone with comments and bookmarks on and a
            // reader-capable article gets false.
            return !(shareSettings.areCommentsEnabled() && (!shareSettings.areCommentsEnabled() || article.canOpenInReader())
                    && shareSettings.areBookmarksEnabled() && !DisplayUtils.isTablet())
        }
    }

    companion object {
        const val NO_FLAGS = 0

        /**
         * An offline tap shows a toast. When the current service does not allow downloads, the tap
         * opens the default home. Only otherwise does it reach onShare.
         */
        fun onShareClick(view: TalveRexBlock, listener: ToolsListener) {
            if (!NetworkUtils.checkNetworkState()) {
                Toast.makeText(
                    view.context,
                    view.context.getString(R.string.error_problem_internet_connection),
                    Toast.LENGTH_LONG
                ).show()
            } else if (!DownloadPolicy.isDownloadAllowed(view.serviceManager.currentService())) {
                AppNavigator.openDefaultHome(view.pageController, view.context)
            } else {
                listener.onShare()
            }
        }

        fun onListenClick(article: Article, block: TalveRexBlock, listener: ToolsListener) {
            val hasNoPublication = article.issue == null || article.issue!!.publication == null
            val accessLevel = AppContainer.instance().appInfo.accessSettings.getLevel()
            // The redirect to default home applies only when the article has no publication, the
            // access level is not Free and the current service is a device account. Every other
            // case calls onListen.
            if (hasNoPublication && accessLevel != AppConfiguration.AccessLevel.Free) {
                val service = block.serviceManager.currentService()
                if (service != null && service.isDeviceAccount()) {
                    AppNavigator.openDefaultHome(block.pageController, block.context)
                    return
                }
            }
            listener.onListen()
        }

        /**
         * This maps true to 1 and false to 0, so bind can add its flags into a single count.
         */
        private fun Boolean.toInt(): Int {
            return if (this) {
                1
            } else {
                0
            }
        }
    }
}
