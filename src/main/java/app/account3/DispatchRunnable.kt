/*
 * Runs one of four fixed tasks, chosen by kind, on a target of the matching type.
 */
package app.account3

import io.reactivex.functions.Action
import app.library.MyLibraryItem
import app.tags.Dispatchers

class DispatchRunnable (val kind: Int, val target: Any?) : Action {
    override fun run() {
        // Each branch casts target to its own type, so a target of the wrong type throws
        // ClassCastException, and kinds outside 0 to 3 do nothing.
        when (kind) {
            0 -> {
                val viewModel = target as AccountViewModel
                viewModel.loadAccountData()
            }
            // The nullable cast and safe calls make a null target or a null store a no-op.
            1 -> {
                (target as MyLibraryItem?)?.articleStore?.loadPageSets(null)
            }
            2 -> {
                val eventSource = target as Dispatchers
                val dispatcher = Dispatchers.instance
                eventSource.dispatch()
            }
            3 -> {
                val callback = target as Function1<Boolean, Unit>
                callback.invoke(true)
            }
        }

    }
}
