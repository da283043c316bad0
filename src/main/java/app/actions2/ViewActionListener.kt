/*
 * Dispatches view clicks by kind to the fragment or view passed as payload, casting it to the type
 * that branch needs. Kind 8 starts two independent jobs: one clears the stored search history and
 * the other removes history through SearchApi. Both observers are registered with the owner's
 * disposables so they can be cancelled together. Kind 7 has no branch, so like any other unlisted
 * kind it is handled as an OrderFragment.
 */
package app.actions2

import android.view.View
import app.remote.SearchApi
import app.article2.ArticleFragment
import app.authorization.AuthorizationFragment
import callbacks.LoggingErrorHandler
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.ui.OrderFragment
import app.database.NoOpAction
import app.di4.AppContainer
import app.nav.MainNavigationTabs
import app.pageslider.SectionAdapter
import app.pageslider.SectionViewHolder
import app.reader.toolbar.ToolbarItemView.ToolbarItem
import app.search.ui.ClearHistoryItem
import search.SearchHistoryClearer
import tasks.CompletionAction

class ViewActionListener(val kind: Int, val payload: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when(kind) {
            // Moves one article forward; the matching backward step in ViewClickListener passes
            // -1.
            0 -> (payload as ArticleImageGalleryFragment).navigateArticle(1)
            1 -> (payload as AuthorizationFragment).validateInputs()
            2 -> (payload as RequestUserInfoView).photoPicker.showPickMenu()
            3 -> (payload as ArticleFragment).apply {
                // From position 4, reversed navigation targets page 3 and normal navigation
                // targets page 5, with an animated scroll.
                val incrementor = if (reversedNavigation) -1 else 1
                val position = articleBinding.viewPager.currentItem
                navigateMode = true;
                articleBinding.viewPager.setCurrentItem(position + incrementor, true);
            }
            4 -> (payload as MainNavigationTabs).let { tabs ->
                if (v != null) tabs.popupController?.show(v)
            }
            5 -> (payload as PageViewToolbar).also {
                PageViewToolbar.postToolbarAction(ToolbarItem.Radio, null)
            }
            6 -> (payload as SectionAdapter).onSectionSelected(v.tag as SectionViewHolder?)
            8 -> (payload as ClearHistoryItem).also {
                // Subscriptions the owner already holds are cleared before the new ones are added.
                it.owner.disposables.clear()

                // Run the history clearer and keep its subscription with the owner
                val clearTask = io.reactivex.Completable.fromAction(SearchHistoryClearer(AppContainer.instance.searchHistory)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                val clearObserver = io.reactivex.internal.observers.CallbackCompletableObserver(LoggingErrorHandler(2), NoOpAction())
                clearTask.subscribe(clearObserver)
                // The observer is itself a Disposable, so keeping it lets the owner cancel the
                // clear.
                it.owner.disposables.add(clearObserver)

                // Remove the owner's history and handle completion on the main thread
                val removeTask = SearchApi.removeHistory(it.owner.resultLimit).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).onErrorComplete()
                val removeObserver = io.reactivex.internal.observers.CallbackCompletableObserver(CompletionAction(2, it))
                removeTask.subscribe(removeObserver)
                it.owner.disposables.add(removeObserver)
            }
            else -> (payload as OrderFragment).also { it.resumeOrderIfReady() }
        }
    }
}
