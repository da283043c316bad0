package com.evsanor.pressreader.android.newspaperview

import androidx.car.app.utils.b_2
import app.dialogs2.SubscriptionDialog
import app.reader.toolbar.ServicePair
import billing.PurchaseResult
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Consumer
import profiles.ProfileFragment

/**
 * ActionConsumer's kind 3 (an ArticleDetailsView refreshed for a ServicePair: refresh/isReady/
 * updateControls/updateLayout of another version's view; no caller passes kind 3) and its kinds
 * other than 0 to 4, moved out unchanged: they read another version's
 * SubscriptionDialog, billing.PurchaseResult and profiles.ProfileFragment (no class of the same
 * meaning in this version). The only caller passing such a kind (app.auth.DispatchingAction, kind 5)
 * hands a BookmarkCollectionsDialog with CollectionEvents, which fits no kind. Kept out of the build
 * (README, left-out list).
 */
class ActionConsumerOtherBranches(val kind: Int, val target: Any) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            3 -> {
                val view = target as ArticleDetailsView
                val pair = value as ServicePair
                view.service = pair.service
                view.refresh(view.article.content)
                // Refresh always runs; controls and layout are only updated once the view reports
                // it is ready.
                if (view.isReady()) {
                    view.updateControls()
                    view.updateLayout()
                }
            }
            else -> {
                // Every kind other than 0 to 4 falls through to here and is treated as a
                // subscription dialog result.
                val dialog = target as SubscriptionDialog
                val result = value as PurchaseResult
                // Only status 4 dismisses the dialog and forwards the result. Any other status
                // leaves the dialog open.
                if (result.status == 4) {
                    dialog.dismiss()
                    val listener = dialog.listener
                    if (listener != null) {
                        val callback = listener as b_2
                        val fragment = callback.c as ProfileFragment
                        val service = callback.d as Service
                        fragment.onPurchaseResult(service, callback.b, result.data)
                    }
                }
            }
        }
    }
}
