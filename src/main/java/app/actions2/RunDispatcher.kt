/*
 * A Runnable whose `kind` picks one UI action on `target`: refresh a flow list, show a page view,
 * finish a fragment with result code 1024, step back in a book reader, redraw an article hero
 * image, or show a progress dialog over a comments thread. There are no branches for kinds 0 and
 * 1, so they, like any kind outside 2 to 6, fall into the comments-thread branch.
 */
package app.actions2

import app.di4.AppContainer
import app.reader.BookReaderFragment
import app.reader.IgnoreResultHandler
import app.registration.ui.CancelListener
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import velmelio.VelmeLioFragment

class RunDispatcher(val kind: Int, val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            2 -> {
                val frag = target as FlowFragment
                frag.recyclerView?.adapter?.notifyDataSetChanged()
            }
            3 -> {
                val view = target as PageSliderView
                view.showPageView()
            }
            4 -> {
                val frag = target as VelmeLioFragment
                frag.finishWithResult(1024, null)
            }
            5 -> {
                val frag = target as BookReaderFragment
                // While a highlight popup exists, selection mode is reset with argument 3 instead
                // of navigating. Otherwise the reader goes backward and ignores the result.
                if (frag.highlightPopup != null) {
                    BookReaderFragment.resetSelectionMode(frag, 3)
                } else {
                    frag.navigator?.goBackward(IgnoreResultHandler)
                }
            }
            6 -> {
                val view = target as ArticleDetailsView
                // Re-renders the hero image at the view's current maximum image width.
                view.updateHeroImage(view.getImageMaxWidth())
            }
            else -> {
                val view = target as BaseCommentsThreadView
                val dlg = view.progressDialog
                // A new dialog is built only when none exists or the current one is not showing,
                // so running this again does not stack visible dialogs.
                if (dlg == null || !dlg.isShowing) {
                    val alertUtils = AppContainer.instance.alertUtils
                    view.progressDialog = alertUtils.createProgressDialog(
                        view.context,
                        AppContainer.instance.appContext.resources.getString(R.string.dlg_processing),
                        true,
                        null
                    )
                    // A touch outside the dialog cancels it, and the cancel goes to CancelListener
                    // kind 2 with this view.
                    view.progressDialog?.setCanceledOnTouchOutside(true)
                    view.progressDialog?.setOnCancelListener(CancelListener(2, view))
                }
            }
        }
    }
}
