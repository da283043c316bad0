package app.actions2

import com.evsanor.pressreader.android.NewspaperView

/**
 * RunDispatcher's kind 0, moved out unchanged: it sets MyLibraryItem.isDownloadEnabled, a member of
 * another version. Nothing hands RunDispatcher kind 0. Kept out of the build (README, left-out list).
 */
class RunDispatcherOtherBranches(val kind: Int, val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val view = target as NewspaperView
                view.item.refresh()
                view.item.deleteInvalidFiles()
                view.item.chooseCacheDir()
                // Downloading is enabled last, after refresh, cleanup of invalid files and cache
                // directory choice.
                view.item.isDownloadEnabled = true
            }
        }
    }
}
