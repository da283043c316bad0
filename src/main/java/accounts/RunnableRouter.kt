/*
 * Runs one of two follow-up actions chosen by fragmentId. After the account-deletion request
 * succeeds, it records the deletion and deauthorizes the current service. Otherwise it marks a
 * campaign gift as selected, loads its library item on the main thread, and switches the holder's
 * views to the open state before notifying the listener.
 */
package accounts

import android.view.View
import app.feed.cards.CampaignGiftHolder
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import io.reactivex.android.schedulers.AndroidSchedulers
import functional.Action
import issues.ItemResultConsumer

/**
 * fragmentId 0 expects a TrialSignInPresenter target; any other id a CampaignGiftHolder whose gift
 * allocation has completed.
 */
class RunnableRouter(private val fragmentId: Int, private val target: Any) : Action {
    override fun run() {

        when (fragmentId) {
            0 -> {
                val presenter = target as TrialSignInPresenter
                presenter.analyticsTracker.trackDeleteAccount(true)
                // With no selected service, the deletion is still tracked, but nothing is
                // deauthorized.
                presenter.service?.let {
                    // Example: a service with hasTrial false gives removeAllDocuments true, while
                    // a trial service keeps its documents.
                    val removeAllDocuments = !it.hasTrial
                    presenter.deviceAuthorizationManager.deauthorize(it, removeAllDocuments)
                    // Authorization is cleared only when no active service remains after this
                    // deauthorization.
                    if (presenter.accountRepo.value.getActiveService() == null) {
                        presenter.deviceAuthorizationManager.clearAuthorization()
                    }
                }
            }
            else -> {
                val holder = target as CampaignGiftHolder
                holder._sceneModel._isSelected = true
                val disposable = AppContainer.instance()
                        .getLibrary()
                        .loadItem(holder._sceneModel.newspaperInfo.id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ItemResultConsumer(2, holder))
                holder.disposables.add(disposable)
                holder.downloadView.visibility = View.GONE
                holder.actionText.setText(R.string.menu_issue_open)
                holder.updateState()
                holder.listener?.let { listener ->
                    holder._sceneModel.newspaperInfo?.let { listener.onOpen(it) }
                }
            }
        }

    }
}
