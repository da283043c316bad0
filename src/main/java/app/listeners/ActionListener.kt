package app.listeners

import com.braze.models.cards.ICardListener
import com.braze.ui.feed.view.BaseFeedCardView
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.ReloadCallback
import com.evsanor.pressreader.android.view.ArticleText
import app.access.BaseDialog
import menu.MenuItem2
import homefeed.HomeFeedFragment

/**
 * MainActivity's forced-authorization action (BaseDialog.Callback.onComplete). Another version's
 * members (onDismissFlow on HomeFeedFragment's flow dialog, Braze onCardUpdate) are in
 * ActionListenerOtherBranches, out of the build.
 */
class ActionListener(val target: Any) : BaseDialog.Callback, ArticleText.Listener {

    override fun onComplete() {
        // Each override casts target to a different type, so only the callback matching the
        // wrapped object may be called; any other throws ClassCastException.
        val target = this.target as MainActivity
        // The URL is cleared before the pending deep link is re-read, so the reload sees it as
        // null.
        target.customServerUrl = null
        target.readDeepLinkCommand(target.pendingUri, ReloadCallback(target))
    }


}
