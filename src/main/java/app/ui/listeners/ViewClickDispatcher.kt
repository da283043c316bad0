/*
 * Click listener whose kind picks the target's type and action: closing a password view, toggling
 * a book description, leaving a newspaper navigation panel for page view, opening subscriptions
 * from payment options, forwarding a click to a TextView, or reporting an image click. A kind
 * outside 0 to 5 does nothing, since the when has no else.
 */
package app.ui.listeners

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.di4.AppContainer
import app.features.PaymentOptionsFragment
import app.reader.toolbar.ToolbarItemView
import app.nav.AppNavigator
import app.reader.ImageItem
import threading.MainThread as UiThread
import app.tasks3.ScrollActionRunnable
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.reading.simple.ArticleImages

/**
 * Click listener that dispatches on [kind] to the click handling of [target].
 */
class ViewClickDispatcher(
    val kind: Int,
    val target: Any
) : View.OnClickListener {

    /**
     * kind picks both the cast of target and the action, so a target whose type does not match its
     * kind throws ClassCastException on click. (The video play branch of another version is in
     * ViewClickDispatcherOtherBranches, out of the build.)
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as ChangePasswordView).listener.close()
            1 -> {
                val fragment = target as BookDetailsFragment
                // Collapsing limits the description to three lines with a trailing ellipsis and
                // posts a scroll runnable 150 ms later; expanding removes the line limit and the
                // ellipsis.
                if (fragment.isDescriptionExpanded) {
                    fragment.showMoreButton?.setText(fragment.getString(R.string.books_description_show_more))
                    fragment.descriptionView?.setMaxLines(3)
                    fragment.descriptionView?.setEllipsize(TextUtils.TruncateAt.END)
                    // The handler is made ready before postDelayed uses it.
                    UiThread.ensureHandler()
                    UiThread.handler.postDelayed(ScrollActionRunnable(1, fragment), 150L)
                } else {
                    fragment.showMoreButton?.setText(fragment.getString(R.string.books_description_show_less))
                    fragment.descriptionView?.setMaxLines(Int.MAX_VALUE)
                    fragment.descriptionView?.setEllipsize(null)
                }
                // The flag flips after the views change, so it records the state just shown.
                fragment.isDescriptionExpanded = !fragment.isDescriptionExpanded
            }
            2 -> {
                val panel = target as NewspaperViewNavigationPanel
                panel.hide()
                NewspaperViewNavigationPanel.postActionEvent(ToolbarItemView.ToolbarItem.PageView)
            }
            3 -> {
                val fragment = target as PaymentOptionsFragment
                // With subscriptions disabled the click does nothing; otherwise the router opens
                // first and the fragment's router then goes back.
                if (AppContainer.instance().getConfiguration().subscriptions.enabled) {
                    AppContainer.instance().getRouter().open(AppNavigator.routerFor(fragment.activity), null)
                    val routerFragment = fragment.routerFragment
                    routerFragment?.navigateBack()
                }
            }
            4 -> (target as TextView).callOnClick()
            // The clicked view's tag is passed as the image; a null tag gives null, and a tag of
            // another type throws ClassCastException.
            5 -> (target as ArticleImages).listener?.onImageClick(v.tag as ImageItem?)
        }
    }
}
