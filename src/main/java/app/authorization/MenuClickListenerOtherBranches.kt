package app.authorization

import android.view.View
import app.publications2.PublicationDetailsFragment
import app.reader.toolbar.ToolbarItemView
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * MenuClickListener's kinds 0, 6, 7 and its default branch, moved out unchanged: they read
 * another version's members (PushNotificationsRequestDialog.permissionHelper,
 * NewspaperViewNavigationPanel.onToolClick with
 * ToolbarItemView.Type, PublicationDetailsFragment.getRouterFragment, ArticleDetailsView.clickListener),
 * and nothing hands app.authorization.MenuClickListener these kinds. Kept out of the build
 * (README, left-out list).
 */
class MenuClickListenerOtherBranches(val actionId: Int,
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
