package app.accounts.ui

import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import com.evsanor.pressreader.android.view.NavigationBarButton
import app.nav.NavigationBarManager
import app.flow2.ArticleTextViewFragment
import app.reader.toolbar.NavigationClickEvent
import app.rx.SubjectHolder
import app.ui4.HotspotWelcomeFragment
import app.ui4.SplashFragment
import app.di4.AppContainer as AppServices
import dialog.OverlayDialog
import display.DisplayUtils
import app.feedback.ViewEvent as SplashNavigation

/**
 * Shared click handler. The type picks the branch, and the target is cast to the class that branch
 * expects, so a mismatched pair throws ClassCastException when clicked. Unlisted types fall to the
 * NavigationBarButton branch. Types 4-6 (another version's premium landing, subscribe-ad and
 * translation-popup clicks; no caller hands them) are in ActionClickListenerOtherBranches.
 */
class ActionClickListener(
    val type: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {

        when (type) {
            ActionType.BANNER -> (target as AccountBannerDelegate).listener?.onBannerClick()

            ActionType.TRANSLATE -> (target as ArticleTextViewFragment).run {
                val locationOnScreen = IntArray(2)
                // Expanded state is read once and used both for the options and for show, so the
                // two always agree. The expanded layout is the large-screen one.
                val expanded = DisplayUtils.isLargeScreen()

                v.getLocationOnScreen(locationOnScreen)
                // The fragment's tools popup is its actions host (the more button shows it).
                val host = talveRexPopup
                host.bindView(v)
                host.options().showHeader = false
                host.options().showFooter = false
                host.options().showArrow = true
                host.options().expanded = expanded
                host.show(expanded)
            }

            ActionType.HOTSPOT -> (target as HotspotWelcomeFragment).dismiss()
            ActionType.START -> (target as SplashFragment).viewModel.emit(
                SplashNavigation.Navigate(SplashNavigation.Destination.Onboarding, Bundle(), -1)
            )
            ActionType.RELATED_STORY_ACTION -> (target as CommentsThreadView).run {
                val action = backAction
                // The back action runs here only when confirmDiscard returns false. When it
                // returns true, the action is not run here.
                if(!confirmDiscard(action)) action.run()
            }

            ActionType.CLOSE_DIALOG -> (target as OverlayDialog).dialog.dismiss()

            else -> (target as NavigationBarButton).run {

                // Clicks are ignored when the button is disabled, has no listener, or has no name.
                if (action != null && isEnabled) {
                    val name = buttonName
                    if(name != null) {

                        val isMore = name == NavigationBarManager.NavigationButtonType.MORE

                        // MORE is never sent to analytics. Other buttons are tracked only when a
                        // mapper is set.
                        if (!isMore) {
                            mapper?.let {
                                val eventName = it.title(name)
                                AppServices.instance().lifecycleTracker.onMainMenuSelected(eventName)
                            }
                        }
                        action?.onClick(v)
                        // Posted after the listener runs, for every named button including MORE.
                        SubjectHolder.post(NavigationClickEvent())
                    }
                }
            }
        }
    }

    /**
     * Values must stay distinct. Any unlisted value, such as 9, takes the NavigationBarButton
     * branch.
     */
    object ActionType {
        const val BANNER = 0
        const val TRANSLATE = 1
        const val HOTSPOT = 2
        const val START = 3
        const val PREMIUM_LANDING = 4
        const val SUBSCRIBE_AD = 5
        const val BUY_EXCLUSIVE = 6
        const val RELATED_STORY_ACTION = 7
        const val CLOSE_DIALOG = 8
    }
}
