/*
 * Runs one action picked by idx on the untyped view, which each branch casts to its own type, so
 * idx and view type must agree.
 */
package app.tasks2

import android.webkit.WebView
import app.ui4.BaseFragment
import com.braze.ui.inappmessage.views.InAppMessageHtmlBaseView
import com.google.firebase.messaging.FirebaseMessaging
import app.cyvevan.Hints
import app.tasks2.y_2
import ui.ViewUtils
import app.reader.ContainerFragment

class DeferredActionRunnable(
    val idx: Int,
    val view: Any
) : Runnable {
    override fun run() {
        when (idx) {
            0 -> {
                view as y_2
                throw NullPointerException()
            }
            1 -> InAppMessageHtmlBaseView.a(view as WebView)
            2 -> FirebaseMessaging.e(view as FirebaseMessaging)
            3 -> {
                val hint = view as Hints.Hint
                // canShow() is checked when the runnable runs, so the hint may be skipped.
                if (hint.canShow()) {
                    val anchor = hint.anchor
                    hint.show(hint.content, anchor)
                }
            }
            else -> {
                val f = view as ContainerFragment
                // Any idx of 4 or more applies state 2 to the fragment, then clears its container
                // view only if one exists.
                BaseFragment.applyState(f, 2)
                f.container?.let { v ->
                    ViewUtils.clear(v)
                }
            }
        }
    }
}
