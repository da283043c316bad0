package com.evsanor.pressreader.android.ui

import app.viewmodel.UiEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper

/** What the order screen (pick an issue of a publication, download or open it) reports to its view model. */
sealed class CatalogEvents : UiEvent {
    object FavoritesToggleEvent : CatalogEvents()
    data class Close(val code: Int) : CatalogEvents()
    object PreviousIssue : CatalogEvents()
    object NextIssue : CatalogEvents()
    data class SelectIssueDate(val dateInfo: IssueDateInfo, val animate: Boolean) : CatalogEvents()
    data class IncludeSupplementsChanged(val enabled: Boolean) : CatalogEvents()
    data class AutoDownloadChanged(val enabled: Boolean) : CatalogEvents()
    data class DownloadStateChanged(val isDownloading: Boolean?) : CatalogEvents()
    data class LoadMasthead(val textOnly: Boolean, val size: Int, val white: Boolean) : CatalogEvents()
    data class SelectNewspaper(val newspaper: Newspaper) : CatalogEvents()
    data class SelectService(val service: Service) : CatalogEvents()
    object RefreshServices : CatalogEvents()
    object Refresh : CatalogEvents()
    object ServicesChanged : CatalogEvents()
    /** Work on the newspaper table, run by the view model on its NewspaperDao. */
    data class NewspaperAdapterAction(val action: (app.database.NewspaperDao) -> Unit) : CatalogEvents()
    object Reload : CatalogEvents()
    /** Open the selected issue; [source] names the control that asked, for analytics. */
    data class OpenIssue(val source: String) : CatalogEvents()
    object ConfirmPurchase : CatalogEvents()

    /** The masthead and title area was laid out at this height, compact or not, in landscape or not. */
    data class Layout(val titleHeight: Int, val isCompact: Boolean, val isLandscape: Boolean) : CatalogEvents()
    object FlagConfirmed : CatalogEvents()
    /** The order button was pressed; [tag] is the action it carries. */
    data class Query(val tag: String) : CatalogEvents()
    object ActionClicked : CatalogEvents()
    object SwipeLeft : CatalogEvents()
    object SwipeRight : CatalogEvents()
    /** A result came back to the screen from an activity it started. */
    object ResultReceived : CatalogEvents()
    object SessionUpdated : CatalogEvents()
}
