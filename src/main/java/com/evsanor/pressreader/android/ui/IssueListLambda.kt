/*
 * Turns a loaded list of catalog issues into selectable dates and syncs the view model with it.
 * Loading results are ignored. On success with data, it builds one IssueDateInfo per issue, makes
 * sure a date is selected, copies the selection's flags into the UI state and then refreshes and
 * validates the selection. An Error without data validates the pending issue and finishes the
 * screen.
 */
package com.evsanor.pressreader.android.ui

import app.access.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
class CalreTraFragment3(val viewModel: CalreTraViewModel) : (Resource<List<CatalogIssue>>) -> Unit {

    override fun invoke(items: Resource<List<CatalogIssue>>) {
        // Because Loading is skipped, no Clear effect is emitted until a final result arrives.
        if (items !is Resource.Loading) {
            viewModel.setEffect(NewOrderUiState.Clear)
            val list = items.data
            // A Success with null or empty data stops after Clear, and so does an Error that still
            // carries a non-empty list.
            if (list != null && list.isNotEmpty()) {
                if (items is Resource.Success) {
                    val dates = ArrayList<IssueDateInfo>()
                    for (issue in list) {
                        dates.add(IssueDateInfo(issue))
                    }
                    val publication = viewModel.publication
                    // dates has one entry per issue in a non-empty list, so the emptiness check
                    // never fails here.
                    if (publication.selection.date == null && !dates.isEmpty()) {
                        viewModel.setSelectedDate(dates[0])
                    }
                    val selection = publication.selection
                    val requested = selection.requested
                    val purchased = selection.purchased
                    // The requested flag fills both isRequested and isRequestSaved, so a freshly
                    // loaded list starts with no unsaved request change.
                    viewModel.setState(
                        viewModel.readOnlyStateFlow.value.copy(
                            isRequested = requested,
                            isPurchased = purchased,
                            isRequestSaved = requested
                        )
                    )
                    publication.dates = dates
                    // Checked again after setSelectedDate, so first() runs only if the selection is
                    // still empty.
                    if (publication.selection.date == null) {
                        publication.selection.date = dates.first()
                    }
                    viewModel.refreshIssueSelection(false)
                    CalreTraViewModel.validatePendingIssue(viewModel)
                }
            } else if (items is Resource.Error) {
                // The pending issue is validated before Finished is emitted.
                CalreTraViewModel.validatePendingIssue(viewModel)
                viewModel.setEffect(NewOrderUiState.Finished)
            }
        }
    }
}
