package app.listeners

import com.braze.models.cards.ICardListener
import com.braze.ui.feed.view.BaseFeedCardView
import homefeed.HomeFeedFragment

/**
 * ActionListener's members for other targets, moved out unchanged: they read another version's
 * members (HomeFeedFragment.getFlowDialog/getFlowListener, an obfuscated BaseFeedCardView.b). Only
 * MainActivity creates an ActionListener, and only as its forced-authorization action (onComplete).
 * Kept out of the build (README, left-out list).
 */
class ActionListenerOtherBranches(val target: Any) : ICardListener {

    override fun onDismissFlow(code: Int) {
        val target = this.target as HomeFeedFragment
        target.getFlowDialog().dismiss()
        target.getFlowListener().onFlowDismissed()
    }

    override fun onCardUpdate() {
        BaseFeedCardView.b(target as BaseFeedCardView)
    }

}
