/*
 * Runnable that performs one of four UI actions, chosen by kind. It casts target to the type that
 * action needs, so a target of the wrong type throws ClassCastException when the runnable runs.
 * Kinds 0, 1 and 2 have their own branches, and every other value falls through to the accounts
 * branch.
 */
package app.reader

import accounts.AccountsFragment
import app.feed.cards.ArticleCardViewHolder
import app.textview.TextViewDialog
import mediabrowser.MediaBrowserHolder
import app.nav.AppNavigator
import app.di4.AppContainer
import app.remote.CommonUtils

internal class TaskRunner(
    private val kind: Int,
    private val target: Any
) : Runnable {

    override fun run() {
        when (kind) {
            // Kind 0 toggles the reader controls. If a highlight popup is open, it resets
            // selection mode instead.
            0 -> {
                val bookReaderFragment = target as BookReaderFragment
                if (bookReaderFragment.highlightPopup != null) {
                    BookReaderFragment.resetSelectionMode(bookReaderFragment, 3)
                } else {
                    CommonUtils.initMainHandler()
                    CommonUtils.mainHandler.removeCallbacks(bookReaderFragment.hideControlsRunnable)
                    // Visibility 8 is View.GONE, so gone controls are shown and visible ones
                    // hidden. Null controls also lead to hiding. Any pending hide is cancelled
                    // first.
                    bookReaderFragment.setControlsVisible(bookReaderFragment.controls?.visibility == 8)
                }
            }

            // Kind 1 asks the media controller callback to update its position.
            1 -> {
                val controllerCallback = target as MediaBrowserHolder.ControllerCallback
                controllerCallback.updatePosition()
            }

            // Kind 2 makes the title view, and the description view if present, redraw and measure
            // again.
            2 -> {
                val articleCardViewHolder = target as ArticleCardViewHolder
                articleCardViewHolder.titleView.invalidate()
                articleCardViewHolder.titleView.requestLayout()
                articleCardViewHolder.descriptionView?.invalidate()
                articleCardViewHolder.descriptionView?.requestLayout()
            }

            else -> {
                // Any other kind adds an accounts fragment as a child of the secondary router
                // fragment found from the dialog's context.
                val jsBridge = target as TextViewDialog.JsBridge
                val accountsFragment = AppNavigator.RouterFragmentLookup.getSecondaryRouterFragment(jsBridge.dialog.context)
                val appNavigator = AppContainer.instance.profileProvider
                // The current service id is passed only when the user is registered with that
                // service. Otherwise it is null.
                val service = appNavigator.appHost.getCurrentService()?.takeIf { it.isRegisteredUser() }?.id?.toLong()
                val routerFragment2 = appNavigator.fragmentFactory.createAccountsFragment(service)
                // Nothing is added when no secondary router fragment is found. The tag comes from
                // the AccountsFragment class and the new fragment's arguments.
                accountsFragment?.addChildFragment(
                    routerFragment2,
                    appNavigator.getFragmentTag(
                        AccountsFragment::class.java,
                        routerFragment2.arguments
                    )
                )
            }
        }
    }
}
