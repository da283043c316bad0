/*
 * Runs a menu or toolbar action chosen by actionId, casting target to the type that branch
 * expects. The clicked view v is not used. The when has no else branch, so any id other than 1 to
 * 5, including 0, matches nothing and the click is ignored.
 */
package app.authorization

import android.view.View
import app.accounts.ui.AccountActionDelegate
import app.article.TranslatedPopup
import app.di4.AppContainer
import app.dialogs2.TranslationBottomSheetDialog
import app.nav.AppNavigator
import app.registration.ui.RegistrationFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar

/**
 * Same dispatch scheme. Unlisted ids land in the ArticleDetailsView branch (moved to
 * MenuClickListenerOtherBranches with kinds 0, 6 and 7).
 */
class MenuClickListener(val actionId: Int,
                        val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            1 -> {
                (target as RegistrationFragment).handleRegistrationResult(true, false)
            }
            2 -> {
                (target as AccountActionDelegate).listener?.onAddAccountClick()
            }
            3 -> {
                val popup = target as TranslatedPopup
                // The context comes from the popup's content view before the popup is dismissed,
                // and the alert dialog is shown with that context.
                val context = popup.contentView.context
                val alertUtils = AppContainer.getInstance().alertUtils
                val title = context.getString(R.string.translation_disclaimer_title)
                val message = context.getString(R.string.translation_disclaimer)
                // The alert is shown first and only then is the popup dismissed, so the disclaimer
                // replaces the popup on screen.
                alertUtils.createAlertDialog(R.style.Theme_Pressreader_Info_Dialog_Alert, context, title, message).show()
                popup.dismiss()
            }
            4 -> {
                // Any View works as target here. Only its context is used to build the bottom
                // sheet.
                val view = target as View
                TranslationBottomSheetDialog(view.context).show()
            }
            5 -> {
                val toolBar = target as LocalStoreToolBar
                // Goes back from the local store toolbar by sending a back press to the activity
                // that hosts it.
                AppNavigator.findActivity(toolBar.context).onBackPressed()
            }
        }
    }
}
