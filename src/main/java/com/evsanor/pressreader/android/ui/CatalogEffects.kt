package com.evsanor.pressreader.android.ui

import app.viewmodel.Event
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import java.util.Date

/** One-off effects the order screen's view model (CalreTraViewModel) sends to its fragment. */
sealed class CatalogEffects : Event {
    /** The titles of the order were loaded and the sub items rebuilt. */
    object NewspapersLoaded : CatalogEffects()
    object ShowProgress : CatalogEffects()
    object ShowMirovik : CatalogEffects()
    /** Start downloading the selected issue; [confirmed] skips the confirmation. */
    data class StartDownload(val confirmed: Boolean) : CatalogEffects()
    data class IssueSelected(val newspaper: Newspaper, val dateInfo: IssueDateInfo?) : CatalogEffects()
    data class NewspaperChanged(val newspaper: Newspaper) : CatalogEffects()
    /** Close the screen with this result code. */
    data class Finish(val code: Int) : CatalogEffects()
    /** Open the selected issue in the reader; [showOffer] shows the subscription offer over it. */
    data class OpenReader(val showOffer: Boolean) : CatalogEffects()
    /** Ask the user to confirm buying the issue of [date]; yes sends CatalogEvents.ConfirmPurchase. */
    data class ConfirmPurchase(val date: Date, val issueTitle: String) : CatalogEffects()
    /** An order request failed: end the progress and tell the user. */
    data class OrderFailed(val message: String?) : CatalogEffects()
}
