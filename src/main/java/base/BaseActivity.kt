package base

import android.content.Intent
import app.actions2.IdleTimeoutActivity
import app.library.MyLibraryItem

/**
 * Base of the reader activities: the app's IdleTimeoutActivity plus the hooks a reader overrides
 * and the download start that goes through the Wi-Fi check.
 */
abstract class BaseActivity : IdleTimeoutActivity() {

    /** A full-screen reader hides the system bars itself. */
    open fun isFullScreen(): Boolean = false

    /** Whether the activity uses the default action bar rather than its own toolbar. */
    open fun hasDefaultToolbar(): Boolean = true

    /** Hands a result on to whoever shows content in this activity; plain activities take it themselves. */
    open fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        onActivityResult(requestCode, resultCode, data)
    }

    /** Starts (or resumes) the item's download once the Wi-Fi check allows it, then runs [afterStart]. */
    fun startDownload(afterStart: Runnable, item: MyLibraryItem) {
        runWithWifiCheck({
            item.activate()
            afterStart.run()
        }, item)
    }
}
