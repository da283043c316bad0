package app.authorization

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.actions2.IdleTimeoutActivity
import app.book.OpenNewspaperHelper
import app.di4.AppContainer
import app.dialogs2.BookmarkEditDialog
import app.flow2.BookmarksFragment
import app.payment.PremiumConfirmationFragment
import velmelio.VelmeLioFragment
import velmelio.ScreenType
import app.reader.toolbar.ToolbarItemView
import app.tasks3.SliderActionRunnable
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import onboarding.OnboardingFragment

/**
 * Same dispatch scheme as the other listeners. Any id not listed lands in the SwitchCompat branch.
 */
class ButtonClickListener(val actionId: Int,
                          val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                (target as GeofencingPermissionFragment).dismiss()
            }
            1 -> {
                (target as BookDetailsFragment).closeScreen()
            }
            2 -> {
                val fragment = target as BookmarksFragment
                val navigator = AppContainer.getInstance().navigationController
                navigator.openSearch(fragment.getMainRouter())
            }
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
            8 -> {
                val dialog = target as BookmarkEditDialog
                dialog.showItems(dialog.items, SliderActionRunnable(6, dialog), false)
            }
            else -> {
                (target as SwitchCompat).performClick()
            }
        }
    }
}
