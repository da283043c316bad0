/*
 * Handles clicks in one of two ways, chosen by clickKind. When clickKind is 0, clickData and
 * clickTarget must be a PopupItem and its NavigationPopupController. Any other value treats them
 * as an ArticleDetailsView and a PageCopy, and opens the page URL with a VIEW intent. Wrong
 * argument types throw ClassCastException at the casts.
 */
package app.nav

import android.content.Intent
import android.net.Uri
import android.view.View
import app.di4.AppContainer
import app.reader2.PageCopy
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

class NavigationItemClickListener(val clickKind: Int, val clickData: Any, val clickTarget: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (clickKind) {
            0 -> {
                val item = clickData as NavigationPopupController.PopupItem
                val controller = clickTarget as NavigationPopupController
                // Disabled items ignore the click. An enabled item reports its mapped title to the
                // lifecycle tracker, runs its own listener, and then closes the popup.
                if (item.enabled) {
                    AppContainer.instance()
                        .lifecycleTracker
                        .onMainMenuSelected(controller.titleMapper.title(item.buttonType!!))
                    val clickListener = item.clickListener
                    clickListener?.onClick(view)
                    controller.dismiss()
                }
            }
            else -> {
                val articleView = clickData as ArticleDetailsView
                val page = clickTarget as PageCopy
                val intent = Intent("android.intent.action.VIEW", Uri.parse(page.info.url))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                articleView.getContext().startActivity(intent)
            }
        }
    }
}
