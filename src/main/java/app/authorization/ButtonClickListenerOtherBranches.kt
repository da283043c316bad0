package app.authorization

import android.os.Bundle
import android.view.View
import app.actions2.IdleTimeoutActivity
import app.book.OpenNewspaperHelper
import app.di4.AppContainer
import app.payment.PremiumConfirmationFragment
import app.reader.toolbar.ToolbarItemView
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import onboarding.OnboardingFragment
import velmelio.ScreenType
import velmelio.VelmeLioFragment

/**
 * ButtonClickListener's kinds 3 to 7, moved out unchanged: they read another version's members
 * (NewspaperViewNavigationPanel.onToolClick, OnboardingFragment.getDialogRouter,
 * PremiumConfirmationFragment's view model canOpen/newspaperInfo, VelmeLioFragment.onAction with
 * ScreenType.Initial, ArticleDetailsView.handleHeaderClick), and nothing hands
 * app.authorization.ButtonClickListener these kinds. Kept out of the build (README, left-out list).
 */
class ButtonClickListenerOtherBranches(val actionId: Int,
                                       val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            3 -> {
                (target as NewspaperViewNavigationPanel).onToolClick(ToolbarItemView.Type.Font)
            }
            4 -> {
                val fragment = target as OnboardingFragment
                AppContainer.getInstance().navigationController
                    .openDialog(fragment.getDialogRouter(), Bundle(), -1)
                    .attachTo(fragment)
            }
            5 -> {
                val fragment = target as PremiumConfirmationFragment
                // Captured before dismiss(). The nullable cast lets a null activity be passed on
                // as it is.
                val activity = fragment.activity as IdleTimeoutActivity?
                fragment.dismiss()
                // The dialog is dismissed either way. A newspaper opens only when canOpen() is
                // true and newspaperInfo is present.
                if (fragment.getViewModel().canOpen()) {
                    val newspaperInfo = fragment.getViewModel().newspaperInfo
                    if (newspaperInfo != null) {
                        val arguments = fragment.arguments
                        OpenNewspaperHelper.openNewspaper(activity, newspaperInfo,
                            arguments?.getBoolean("INCLUDE_SUPPLEMENTS") ?: false, true)
                    }
                }
            }
            6 -> {
                (target as VelmeLioFragment).onAction(ScreenType.Initial)
            }
            7 -> {
                ArticleDetailsView.handleHeaderClick(target as ArticleDetailsView)
            }
        }
    }
}
