package app.tasks3

import android.view.View
import androidx.appcompat.widget.Toolbar
import app.auth2.BaseAuthProvider
import ads.AdContainer
import app.dialogs2.BookmarkEditDialog
import app.dialogs3.GiftedIssueCampaignFragment
import com.evsanor.pressreader.android.pageslider.PageSliderView
import app.textview.TextViewDialog
import dialog.OverlayDialog
import radio.RadioFragment
import headerstate.ArticleViewState

/**
 * Runnable that performs one of several posted actions on [target]; [kind] selects the action.
 */
class SliderActionRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Runnable {

    /**
     * Each kind casts target to a single type; a mismatch throws ClassCastException. (Kind 8, the
     * text view's "pageview" result through a presenter of another version, is in
     * SliderActionRunnableOtherBranches, out of the build; TextViewDialog posts it only with a viewer,
     * which nothing sets.)
     */
    override fun run() {
        when (kind) {
            0 -> (target as Toolbar).showOverflowMenu()
            1 -> (target as Function0<*>).invoke()
            2 -> (target as BaseAuthProvider).profileRequired = true
            3 -> ((target as AdContainer).fragment as GiftedIssueCampaignFragment)
                    .startCampaignRequest()
            4 -> (target as PageSliderView).updateCaption()
            5 -> {
                val f = target as RadioFragment
                f.launchTtsInstall(10_000)
            }
            6 -> (target as BookmarkEditDialog).hideKeyboard()
            7 -> {
                val state = target as ArticleViewState
                // Offsets apply only while active and not paused; the main view always gets 0.
                if (state.isActive && !state.isPaused) {
                    state.applyOffset(0, state.mainView)
                    val views: Array<View>? = state.extraViews
                    if (views != null) {
                        for (view in views) {
                            // Per-view offset stored as a view tag; views without it use 0.
                            val tag = view.getTag(-1593835520)
                            // A tag that is not an Int throws ClassCastException.
                            state.applyOffset(if (tag != null) tag as Int else 0, view)
                        }
                    }
                }
            }
            else -> (target as OverlayDialog).refresh(0L)
        }
    }
}
