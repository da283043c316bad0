/*
 * Handles clicks that need only a target. Types 0 through 3 and 5 forward to a back press, a
 * campaign request, toolbar and navigation-panel actions, or the subscriptions screen. Type 6
 * records an onboarding step and then closes the hub banner, and 8 publishes a collection event
 * through SubjectHolder. Values 4 and 7 match no case, so like other unmatched values they reach
 * the last branch, which toggles a VideoView between full screen and its normal layout with a 350
 * ms animation. That branch reads and writes its state on the VideoView itself, chiefly
 * mFullScreen.
 */
package app.account3

import analytics3.ReaderEventListener as AnalyticsTracker
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import app.ui2.VideoAnimatorUpdateListener
import app.nav.routerFragment
import app.publications5.HubBannerAdapter
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.view.VideoView
import app.di4.AppContainer
import display.DisplayUtils
import app.rx.SubjectHolder
import events.CollectionEvent
import app.dialogs3.GiftedIssueCampaignFragment
import app.features.PaymentOptionsFragment
import app.reader.toolbar.ToolbarItemView

/**
 * Click listener keyed by type, with no payload. Each type expects one target class and casts to
 * it without checking. Types outside 0–8 treat target as a VideoView. Types 4 and 7 (another version's
 * onboarding pager and article-details finish view; no caller hands them) are in
 * ViewClickListenerOtherBranches.
 */
class ViewClickListener(
    val type: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            // A detached fragment has no activity, so the click does nothing.
            0 -> (target as AccountDetailsFragment).also { f ->
                f.activity?.onBackPressed()
            }
            1 -> (target as GiftedIssueCampaignFragment).also { f ->
                f.startCampaignRequest()
            }
            2 -> (target as FlowFragment).also { f ->
                PageViewToolbar.postToolbarAction(ToolbarItemView.ToolbarItem.PageSlider, v)
            }
            3 -> (target as NewspaperViewNavigationPanel).also { view ->
                view.hide()
                NewspaperViewNavigationPanel.postActionEvent(ToolbarItemView.ToolbarItem.TextView)
            }
            5 -> (target as PaymentOptionsFragment).also { f ->
                val appNavigator = AppContainer.get().appNavigator
                val activity = f.activity
                // If no host is found, null is passed as the router fragment.
                val host = appNavigator.findHost(activity)
                appNavigator.openSubscriptions(host?.routerFragment, null, 2004)
            }
            6 -> (target as HubBannerAdapter).also { adapter ->
                adapter.presenter.onOnboardingResult(
                    AnalyticsTracker.OnboardingStep.Books,
                    AnalyticsTracker.OfferAction.Proceed,
                    AnalyticsTracker.HomeTab.Publications
                )
                // Onboarding is reported before closing, so it is recorded even when no listener
                // is set.
                adapter.listener?.onClose()
            }
            8 -> (target as Collection).also { collection ->
                SubjectHolder.publish(CollectionEvent(0, collection))
            }
            else -> (target as VideoView).also { player ->
                if (player.mForceFullScreen) {
                    if (player.mCancelable) {
                        player.mOnCancelListener!!.onCancel()
                    }
                } else {
                    val params = player.layoutParams as ViewGroup.MarginLayoutParams
                    // The animator runs from 0 to 1 once over 350 ms, accelerating.
                    // VideoAnimatorUpdateListener gets the screen size and layout params to apply
                    // on each frame.
                    val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                    animator.duration = 350L
                    animator.interpolator = AccelerateInterpolator()
                    animator.repeatCount = 0
                    val point = DisplayUtils.getScreenSize(player.context)
                    if (!player.mFullScreen) {
                        player.mVideoView.alpha = 1.0f
                        // mViewParams is never initialized, so this access throws
                        player.mViewParams
                    }
                    animator.addUpdateListener(VideoAnimatorUpdateListener(animator, point, params, player))
                    // The same icon is set whether entering or leaving full screen.
                    player.mFullScreenButton.setImageResource(R.drawable.am_fullscreen)
                    animator.start()
                    if (player.mHideWhileAnimating) {
                        player.mVideoView.alpha = 0.0f
                    }
                    // Flipped after the animation starts, so the next click's mFullScreen check
                    // sees the opposite state.
                    player.mFullScreen = !player.mFullScreen
                }
            }
        }
    }
}
