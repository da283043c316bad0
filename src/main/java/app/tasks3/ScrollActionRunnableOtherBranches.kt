package app.tasks3

import com.evsanor.pressreader.android.ui.CalreTraViewModel
import com.evsanor.pressreader.android.ui.NewOrderUiState

/**
 * ScrollActionRunnable's branch for kinds above 4, moved out unchanged: refreshes the order screen
 * unless its UI state is at stage 3 (uiState.stage, a state of another version). Nothing posts
 * ScrollActionRunnable with such a kind. Kept out of the build (README, left-out list).
 */
class ScrollActionRunnableOtherBranches(
    val kind: Int,
    val target: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                val vm = target as CalreTraViewModel
                // Stage 3 skips the refresh; every other stage sends Refresh(true).
                if (vm.uiState.stage != 3) {
                    vm.onAction(NewOrderUiState.Refresh(true))
                }
            }
        }
    }
}
