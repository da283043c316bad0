package app.authorization

import android.view.View
import app.accounts.ui.AccountActionDelegate
import app.article.TranslatedPopup
import app.di4.AppContainer
import app.dialogs2.TranslationBottomSheetDialog
import app.nav.AppNavigator
import app.publications2.PublicationDetailsFragment
import app.reader.toolbar.ToolbarItemView
import app.registration.ui.RegistrationFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * Same dispatch scheme. Unlisted ids land in the ArticleDetailsView branch.
 */
class MenuClickListener(val actionId: Int,
                        val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                val dialog = target as PushNotificationsRequestDialog
                // POST_NOTIFICATIONS is a runtime permission introduced in Android 13 (API 33).
                dialog.permissionHelper.requestPermission(
                    dialog.requireActivity(),
                    "android.permission.POST_NOTIFICATIONS"
                )
            }
            1 -> {
                (target as RegistrationFragment).completeRegistration(true, false)
            }
            2 -> {
                (target as AccountActionDelegate).listener?.onAddAccountClick()
            }
            3 -> {
                val popup = target as TranslatedPopup
                // The context and strings come from the popup's content view. The info dialog is
                // shown before the popup is dismissed.
                val context = popup.contentView.context
                val alertUtils = AppContainer.getInstance().alertUtils
                val title = context.getString(R.string.translation_disclaimer_title)
                val message = context.getString(R.string.translation_disclaimer)
                alertUtils.createInfoDialog(R.style.Theme_Pressreader_Info_Dialog_Alert, context, title, message).show()
                popup.dismiss()
            }
            4 -> {
                // Any View works here, since only its context is used.
                val view = target as View
                TranslationBottomSheetDialog(view.context).show()
            }
            5 -> {
                val toolBar = target as LocalStoreToolBar
                AppNavigator.findActivity(toolBar.context).onBackPressed()
            }
            6 -> {
                (target as NewspaperViewNavigationPanel).onToolClick(ToolbarItemView.Type.FontDecrease)
            }
            7 -> {
                (target as PublicationDetailsFragment).getRouterFragment()?.popBackStack()
            }
            else -> {
                val view = target as ArticleDetailsView
                view.clickListener.onArticleClick(view.article)
            }
        }
    }
}
