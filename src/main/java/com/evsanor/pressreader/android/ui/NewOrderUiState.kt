/*
 * A closed set of screen effects: cases without data are singleton objects matched by identity,
 * and cases with data are data classes compared by their fields. Because the type is sealed, a
 * when over it needs no else branch.
 */
package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import java.util.Date

/**
 * One-off effects of the order screen, handled by the fragment while it is resumed.
 */
sealed class NewOrderUiState {
    object Idle : NewOrderUiState()
    object ShowProcessing : NewOrderUiState()
    object HideProcessing : NewOrderUiState()
    object ShowError : NewOrderUiState()
    object AdjustThumbnail : NewOrderUiState()
    object ResetDownloadProgress : NewOrderUiState()
    object RefreshIssue : NewOrderUiState()
    data class OpenIssue(val issueId: String) : NewOrderUiState()
    data class ShowMessage(val message: String, val titleRes: Int) : NewOrderUiState()
    /**
     * The three values are carried as given, and nothing in this type checks or combines them.
     */
    data class StartDownload(val mode: Int, val confirm: Boolean, val force: Boolean) : NewOrderUiState()
    data class UpdateThumbnail(val newspaper: Newspaper, val dateInfo: IssueDateInfo) : NewOrderUiState()
    data class IssueSelected(val newspaper: Newspaper) : NewOrderUiState()
    data class ConfirmDownload(val forced: Boolean) : NewOrderUiState()
    data class PurchaseConfirmation(val date: Date, val issueTitle: String) : NewOrderUiState()
    /** Reload the screen's data; force skips the caches. */
    data class Refresh(val force: Boolean) : NewOrderUiState()
}
