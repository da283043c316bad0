/*
 * Each branch casts target and payload to the types its kind expects, so a mismatched pair fails
 * with ClassCastException when run. Every kind value other than 0 and 1, not only 2, takes the
 * deep-link branch.
 */
package app.runnable

import android.net.Uri
import android.view.View
import app.tasks2.Releasable
import comments.callbacks.ResultCallback
import oauth.OAuthDialog

// Runs one of several tasks, chosen by kind, on the given target and payload.
class DispatchRunnable(
    val kind: Int,
    val target: Any,
    val payload: Any
) : Runnable {

    override fun run() {
        when (kind) {

            0 -> {
                val motion = target as androidx.constraintlayout.motion.widget.c_2

                val entries = payload as Array<View>
                // Each pass is skipped when its key field is -1. Otherwise the first pass stamps
                // every view with the current nanoTime, and the second clears the other key to
                // null.
                if (motion.p != -1) {
                    for (i in entries) {
                        i.setTag(motion.p, System.nanoTime())
                    }
                }
                if (motion.q != -1) {
                    for (i in entries) {
                        i.setTag(motion.q, null)
                    }
                }
            }

            1 -> {
                val runnable = target as Runnable
                val releasable = payload as Releasable

                // finally releases the payload even when the runnable throws.
                try {
                    runnable.run()
                } finally {
                    releasable.release()
                }
            }

            else -> {
                val nativeBridge = target as OAuthDialog.NativeAppBridge
                val url = payload as String

                val uri = Uri.parse(url)

                nativeBridge
                    .dialog
                    .deepLinkHandler
                    .resolve(uri)
                    .addListener(
                        ResultCallback(2, nativeBridge),
                        android.support.v4.media.a_2()
                    )

                // Runs right after the listener is attached, without waiting for the resolve
                // result.
                nativeBridge.dialog.dismiss()
            }
        }
    }

}
