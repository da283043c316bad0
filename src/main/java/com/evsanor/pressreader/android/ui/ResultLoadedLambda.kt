package com.evsanor.pressreader.android.ui

import model.IssueAccessStatus

class CalreTraFragment4(val viewModel: CalreTraViewModel) : (IssueAccessStatus) -> Unit {

    /**
     * The status is unused; any result just clears and stops loading.
     */
    override fun invoke(status: IssueAccessStatus) {
        viewModel.setEffect(NewOrderUiState.Clear)
        viewModel.setEffect(NewOrderUiState.SetLoading(false))
    }
}
