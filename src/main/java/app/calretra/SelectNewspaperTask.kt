/*
 * Switches the selection to the supplement matching the issue date's service, then refreshes the
 * screen and requests a newspaper list. Before any work it checks that a newspaper is selected and
 * the issue date carries a service. Then it marks the state unloaded, emits IssueSelected, reloads
 * subscriptions and the screen, and hides processing. The list request filters by the state's
 * service with sort Rate, and the result is re-sorted by NewspaperListSorter before
 * IssueListResultHandler receives it on the main thread.
 */
package app.calretra

import app.actions2.ConsumerDelegate
import app.catalog.ErrorAdapter
import catalog.state.PublicationState
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.ui.CalreTraViewModel
import com.evsanor.pressreader.android.ui.NewOrderUiState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import functional.Action
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Switches the selected newspaper to the supplement that matches the selected service,
 * refreshes the screen and reloads the newspaper list sorted by rate.
 */
internal class SelectNewspaperTask(private val fragment: CalreTraViewModel) : Action {
    override fun run() {
        val state: PublicationState = fragment.viewState
        val issue = state.mSelectedNewspaper

        // If no newspaper is selected, or the issue date has no service, nothing changes, not even
        // isLoaded.
        if (issue != null) {
            val updated = state.issueDate
            val newspaper = updated.service

            if (newspaper != null) {
                state.isLoaded = false

                val supplements = issue.supplements
                // The lookup runs only when the ids differ. The first supplement whose id matches
                // wins, and with no match the selection stays as it was.
                if (issue.id != newspaper.id && supplements != null) {
                    val newIssue = supplements.firstOrNull { suppl -> suppl.id == newspaper.id }
                    if (newIssue != null) {
                        state.mSelectedNewspaper = newIssue
                    }
                }

                val selectedIssue: Newspaper? = state.mSelectedNewspaper

                // Within this method the selection is non-null, since it started non-null and is
                // only replaced by a found supplement.
                fragment.setEffect(NewOrderUiState.IssueSelected(selectedIssue!!))
                fragment.loadSubscriptions(null)
                fragment.reloadScreen()
                fragment.setEffect(NewOrderUiState.HideProcessing)

                // The filter copies latestIssue from the state. The service is set only when the
                // state has one, otherwise the createAllFilter default stays.
                val filter = createAllFilter()
                filter.latestIssue = state.latestIssue

                val service = state.service
                if (service != null) {
                    filter.setService(service)
                }

                filter.exactMatch = true
                filter.setSort(NewspaperFilter.SortOption.Rate)

                // The in-place sort runs in doOnSuccess, before observeOn moves delivery to the
                // main thread, so the handler receives the list already sorted by pageCount. The
                // disposable is kept in fragment.disposables.
                fragment.newspaperAdapter
                    .loadNewspapers(filter)
                    .doOnSuccess(ConsumerDelegate(
                        20,
                        NewspaperListSorter))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ErrorAdapter(
                            11,
                            IssueListResultHandler(fragment))
                    )
                    .let { disposable -> fragment.disposables += disposable }
            }
        }
    }
}
