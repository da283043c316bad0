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
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.view.VideoView
import app.di4.AppContainer
import display.DisplayUtils
import app.rx.SubjectHolder
import events.CollectionEvent
import app.dialogs3.GiftedIssueCampaignFragment
import onboarding.OnboardingNavigation
import onboarding.OnboardingPage
import app.feed.OnboardingStatus
import app.feed.OnboardingStatusController
import app.onboarding2.OnboardingFragment
import app.features.PaymentOptionsFragment
import app.reader.toolbar.ToolbarItemView

/**
 * Click listener keyed by type, with no payload. Each type expects one target class and casts to
 * it without checking. Types outside 0–8 treat target as a VideoView.
 */
class ViewClickListener(
    val type: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> (target as AccountDetailsFragment).also { f ->
                f.activity?.onBackPressed()
            }
            1 -> (target as GiftedIssueCampaignFragment).also { f ->
                f.startCampaignRequest()
            }
            2 -> (target as FlowFragment).also { f ->
                f.onToolbarItemClick(ToolbarItemView.ToolbarItem.PageSlider)
            }
            3 -> (target as NewspaperViewNavigationPanel).also { view ->
                view.setExpanded(false)
                NewspaperViewNavigationPanel.navigate(ToolbarItemView.ToolbarItem.TextView)
            }
            4 -> (target as OnboardingFragment).also { f ->
                val viewModel = f.viewModel
                val page = viewModel.page
                val navigation = viewModel.navigation
                // On Interests, a completed onboarding with a redirect URL goes to that redirect.
                // Otherwise the flow advances to Publications.
                if (page.value == OnboardingPage.Interests) {
                    viewModel.isLoading.k(false)
                    if (viewModel.hasRedirect() && viewModel.status.value == OnboardingStatus.COMPLETED) {
                        val redirectUrl = viewModel.redirectUrl
                        if (redirectUrl != null) {
                            navigation.k(OnboardingNavigation.Redirect(redirectUrl, viewModel.redirectParams))
                        }
                    } else {
                        // Only Interests maps to a next page, so any other value leaves the page
                        // unchanged.
                        val next = when (page.value as OnboardingPage?) {
                            OnboardingPage.Interests -> OnboardingPage.Publications
                            else -> null
                        }
                        if (next != null) {
                            viewModel.moveTo(next)
                        }
                    }
                } else if (page.value == OnboardingPage.Publications) {
                    // Read before the flags below mark onboarding as passed, because afterwards it
                    // would be true. So only the first completion clears the pending status.
                    val firstPass = !AppContainer.get().userSettings.isOnboardingPassed()
                    OnboardingStatusController.getInstance()
                    val settings = AppContainer.get().userSettings
                    val preferences = settings.preferences
                    // The preference and the settings object are both updated before
                    // notifyOnboardingStateChanged, so listeners see the finished state.
                    preferences.edit().putBoolean("need_show_onboarding", false).apply()
                    settings.setNeedShowOnboarding(false)
                    preferences.edit().putBoolean("is_onboarding_passed", true).apply()
                    settings.notifyOnboardingStateChanged()
                    if (firstPass) {
                        OnboardingStatusController.getInstance().setPending(false)
                    }
                    // A redirect takes precedence over completion. Without one, authorized users
                    // finish onboarding and everyone else is sent to authorization.
                    if (viewModel.hasRedirect()) {
                        val redirectUrl = viewModel.redirectUrl
                        if (redirectUrl != null) {
                            navigation.k(OnboardingNavigation.Redirect(redirectUrl, viewModel.redirectParams))
                        }
                    } else if (AppContainer.get().accountManager.isAuthorized()) {
                        viewModel.completeOnboarding()
                    } else {
                        viewModel.openAuthorization()
                    }
                }
            }
            5 -> (target as PaymentOptionsFragment).also { f ->
                val appNavigator = AppContainer.get().appNavigator
                val activity = f.activity
                // findHost may return null, and then a null router fragment is passed to
                // openSubscriptions.
                val host = appNavigator.findHost(activity)
                appNavigator.openSubscriptions(host?.routerFragment, null, 2004)
            }
            6 -> (target as HubBannerAdapter).also { adapter ->
                adapter.presenter.onOnboardingUpgradeResult(
                    AnalyticsTracker.OnboardingStep.Books,
                    AnalyticsTracker.OfferAction.Proceed,
                    AnalyticsTracker.HomeTab.Publications
                )
                // The analytics result is recorded before the banner closes.
                adapter.listener?.onClose()
            }
            7 -> (target as ArticleDetailsView).also { view ->
                view.getView_onfinished()?.hide()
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
                    // One run from 0 to 1 over 350 ms with acceleration.
                    // VideoAnimatorUpdateListener gets the animator, screen size, layout params
                    // and player to apply each step.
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
                    player.mFullScreenButton.setImageResource(R.drawable.am_fullscreen)
                    animator.start()
                    // When mHideWhileAnimating is set, the video is hidden as soon as the
                    // animation starts.
                    if (player.mHideWhileAnimating) {
                        player.mVideoView.alpha = 0.0f
                    }
                    // The flag flips after the animation starts, so the next click's mFullScreen
                    // check sees the new state.
                    player.mFullScreen = !player.mFullScreen
                }
            }
        }
    }
}
