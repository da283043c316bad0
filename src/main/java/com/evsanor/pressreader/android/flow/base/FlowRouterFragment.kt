package com.evsanor.pressreader.android.flow.base

import android.app.AlertDialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di4.AppContainer
import app.flow2.ArticleTextViewFragment
import app.listeners.ListenerBase
import app.reader2.Article
import app.resources.TranslationLanguages
import app.talverex.ViewMode
import app.ui4.BaseFragment
import article.vote.PageSizer
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import dialogs.CollectionDialog
import flow.ArticlePreviewViewModel
import flow.FlowListener
import homefeed.HomeFeedFragment

/**
 * Router of an article flow (home feed, a section, similar stories, search, an issue in text
 * view): a stack of flow fragments sharing one ArticlePreviewViewModel, the mode the flow is in and
 * the action it was opened with.
 */
open class FlowRouterFragment : RouterFragment() {

    val flowViewModel: ArticlePreviewViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ArticlePreviewViewModel(PageSizer(requireContext(), 0, 0), AppContainer.instance()!!.appConfiguration()) as T
        }
    }

    /** The mode the flow was last opened in. */
    var currentMode: ViewMode = ViewMode.TopNews

    /** What the flow was opened for (a feed action, an entry of a list). */
    var currentAction: Any? = null

    /** When true, going back from the last flow fragment closes this router as well. */
    var closeWhenEmpty = true

    /** The service whose content the flow shows; null for the current one. */
    var service: Service? = null
        get() = field ?: app.billing.tasks.ServiceHolder.currentService()

    /** Where the flow's search results are handed (the search box of the screen hosting the flow). */
    val flowNavigator = FlowNavigator()

    class FlowNavigator {
        var fragmentItemClickListener: ListenerBase? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model outlives a recreated router, so the listener is set to this instance.
        flowViewModel.internalListener = FlowListener(this)
    }

    /** Opens the flow in a mode; the home feed and the bookmarks feed start with their feed fragment. */
    fun openMode(mode: ViewMode, action: Any?) {
        currentMode = mode
        currentAction = action
        if (mode == ViewMode.TopNews && childFragmentCount == 0) {
            pushFragment(HomeFeedFragment())
        }
        if (mode == ViewMode.Bookmarks && childFragmentCount == 0) {
            pushFragment(app.flow2.BookmarksFragment().apply { arguments = bookmarksArguments() })
        }
    }

    /**
     * What the bookmarks feed lists: the collections of the signed-in user's profile (the
     * service's user info, its ProfileId), starting with the "all" collection; the section
     * button's collection picker offers the others. Without a profile the feed shows nothing.
     */
    private fun bookmarksArguments(): Bundle = bundleOf(
        "profile" to service?.userInfo?.userProfileId,
        "selected_collection" to CollectionDialog.allBookmarks(requireContext())
    )

    fun navigateTo(mode: ViewMode, action: Any?) = openMode(mode, action)

    /** Shows a fragment on top of the flow. */
    fun pushFragment(fragment: Fragment) {
        if (fragment is BaseFragment) {
            addChildFragment(fragment)
        } else {
            addChildFragmentWithRandomTag(fragment, null) {}
        }
    }

    /** Adds a fragment on top of the flow, with the transaction set up by applyAnimation. */
    fun add(fragment: BaseFragment, applyAnimation: FragmentTransaction.() -> Unit = {}) {
        addChildFragment(fragment) { it.applyAnimation() }
    }

    /** The flow fragment on top of the stack. */
    fun findFlowFragment(): FlowFragment? = childFragments.filterIsInstance<FlowFragment>().lastOrNull()

    /**
     * One step back in the flow; when nothing is left and closeWhenEmpty is set, the router itself
     * is taken off its parent.
     */
    override fun navigateBack(): Boolean {
        when {
            childFragmentCount > 1 -> popChildFragment()
            childFragmentCount == 1 && closeWhenEmpty -> {
                popChildFragment()
                (parentFragment as? RouterFragment)?.popChildFragment()
            }
            else -> return false
        }
        return true
    }

    /**
     * Opens the flow again from its start, in the current mode; with an article, the article is
     * opened over it.
     */
    fun openInjectedArticle(article: Article?, animate: Boolean, newSelection: Boolean) {
        if (childFragmentCount > 0) popAllChildFragments()
        openMode(currentMode, currentAction)
        if (article != null) {
            openArticleInCollection(null, article, null, currentMode, newSelection)
        }
    }

    /**
     * Opens an article of an issue in the given mode: the issue's text view, scrolled to the
     * article (the selected source). The language is the one the article was translated to; the
     * text view applies the issue's translation settings itself.
     */
    fun openArticleInCollection(
        collection: Any?,
        article: Article?,
        language: TranslationLanguages.Language?,
        mode: ViewMode,
        newSelection: Boolean
    ) {
        currentMode = mode
        if (article == null) return
        flowViewModel.selectedSource = article
        val item = article.page?.issueInfo ?: article.page?.issue?.issue ?: return
        val top = findFlowFragment()
        if (!newSelection && top is ArticleTextViewFragment && top.libraryItem === item) return
        val fragment = ArticleTextViewFragment()
        fragment.arguments = bundleOf("my_library_item_id" to item.rowId)
        fragment.libraryItem = item
        pushFragment(fragment)
    }

    /** The article's menu: its comments. */
    fun showArticleMenu(article: Article) {
        showCommentsPopup(article, null)
    }

    /** Opens the comments of an article. */
    fun showCommentsPopup(article: Article?, comment: Any?) {
        if (article == null) return
        val signedIn = AppContainer.instance()!!.pressReaderCore.isSignedIn
        navigator.showComments(requireContext(), article, null, signedIn, null)
    }

    /**
     * Asks before the translation model for a language pair is downloaded; onConfirmed runs when the
     * user agrees.
     */
    fun showDownloadDialog(
        from: TranslationLanguages.Language,
        to: TranslationLanguages.Language,
        onConfirmed: Runnable?
    ) {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.flow_translation_download, from.toString(), to.toString()))
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                onConfirmed?.run()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    companion object {
        /** Steps back in the flow when there is something to step back to. */
        @JvmStatic
        fun navigateBackIfNeeded(router: FlowRouterFragment) {
            if (router.childFragmentCount > 1 || !router.closeWhenEmpty) {
                if (router.childFragmentCount > 1) router.popChildFragment()
            } else {
                router.navigateBack()
            }
        }
    }
}
