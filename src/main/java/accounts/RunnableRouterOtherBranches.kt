package accounts

import android.view.View
import app.feed.cards.CampaignGiftHolder
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import io.reactivex.android.schedulers.AndroidSchedulers
import functional.Action
import issues.ItemResultConsumer

/**
 * RunnableRouter's branch for any fragmentId but 0, moved out unchanged: after a gift allocation,
 * loads the gifted issue through AppContainer.getMyLibrary().loadItem, members of another version.
 * Nothing hands RunnableRouter another id. Kept out of the build (README, left-out list).
 */
class RunnableRouterOtherBranches(private val fragmentId: Int, private val target: Any) : Action {
    override fun run() {

        when (fragmentId) {
            else -> {
                val holder = target as CampaignGiftHolder
                holder._sceneModel._isSelected = true
                val disposable = AppContainer.instance()
                        .getMyLibrary()
                        .loadItem(holder._sceneModel.newspaperInfo.id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ItemResultConsumer(2, holder))
                // Stored with the holder's other subscriptions so that they can be disposed
                // together.
                holder.disposables.add(disposable)
                holder.downloadView.visibility = View.GONE
                holder.actionText.setText(R.string.menu_issue_open)
                holder.updateState()
                // onOpen is skipped when there is no listener or newspaperInfo is null.
                holder.listener?.let { listener ->
                    holder._sceneModel.newspaperInfo?.let { listener.onOpen(it) }
                }
            }
        }

    }
}
