/*
 * Dispatches view clicks by kind, casting payload to the type each branch needs, mostly to
 * navigate or open panels. Kind 2 removes all popup fragments from the router fragment in a single
 * transaction and then opens the profile in the secondary router. Kind 8 builds the advanced
 * search dialog once, stores it on the search view and reuses it on later clicks. Unlisted kinds
 * are treated as an OrderFragment.
 */
package app.actions2

import android.content.Context
import android.view.View
import app.article2.ArticleFragment
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.ui.OrderFragment
import app.di4.AppContainer
import app.nav.AppNavigator
import app.nav.AppNavigator.RouterFragmentLookup
import app.reader.popup.FontPopup
import app.reader.toolbar.ToolbarItemView.ToolbarItem
import app.ui4.ArticleDetailsFragment
import app.ui4.MyLibraryFragment
import app.ui4.PopupFragment
import app.search.ui.AdvancedSearchItem
import search.SearchViewerCallback
import app.textview.TextViewDialog

class ViewClickListener(val kind: Int, val payload: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Moves one article back; the forward step in ViewActionListener passes 1.
            0 -> (payload as ArticleImageGalleryFragment).navigateArticle(-1)
            1 -> (payload as BooksListItemView).let { sender ->
                sender.listener?.onFilterChanged(
                        createBooksFilter(
                                sender.context.getString(R.string.featured),
                                NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.FEATURED))
                )
            }
            2 -> (payload as Context).let { context ->
                RouterFragmentLookup.getRouterFragment(context)?.also { fragment ->
                    val transaction = fragment.childFragmentManager.beginTransaction()

                    // Drop every popup fragment hosted by the router
                    fragment.childFragments.filterIsInstance<PopupFragment>()
                            .forEach { transaction.remove(it) }

                    // commit schedules the removals rather than running them immediately.
                    transaction.commit()
                }
                // Runs even when no router fragment is found, in which case no popups are removed
                // first.
                AppContainer.instance.profileProvider.open(RouterFragmentLookup.getSecondaryRouterFragment(context), "")
            }
            3 -> (payload as ArticleFragment).apply {
                closeWithResult()
            }
            4 -> {
                (payload as ArticleDetailsFragment).apply {
                    // Nothing happens when no articleListener is set.
                    articleListener?.openNewspaperInfo(viewModel.article)
                }
            }
            5 -> (payload as MyLibraryFragment).also {
                AppNavigator.openSearch(AppContainer.instance.navigationController, it.routerFragment, true, createAllFilter(), false)
            }
            6 -> (payload as PageViewToolbar).also {
                // Unlike the radio action in ViewActionListener, this one passes the clicked view
                // along with the toolbar item.
                PageViewToolbar.postToolbarAction(ToolbarItem.PageSlider, v)
            }
            7 -> (payload as FontPopup).also {
                it.listener?.onFontStyleChanged()
            }
            8 -> (payload as AdvancedSearchItem).also {
                it.owner.searchView.apply {
                    hideKeyboard()
                    if (searchDisposable == null) {
                        // Created only on the first click; the dialog is then given
                        // back-references to this search view and a viewer callback that wraps it.
                        searchDisposable = TextViewDialog(activity, null, AppContainer.instance.dataStorageNotifier.current())
                        searchDisposable.searchView = this
                        searchDisposable.viewer = SearchViewerCallback(this)
                    }
                    // The current query is passed on every click, so a reused dialog still gets
                    // the latest text.
                    searchDisposable.showAdvancedSearch(query)
                }
            }
            else -> (payload as OrderFragment).let { it.resumeOrderIfReady() }
        }
    }
}
