/*
 * On any menu selection, whatever the position, it queues a UI update for the fragment's interest
 * with the follow flag inverted, then closes the popup.
 */
package app.flow2

import app.state2.DownloadController
import app.tasks2.UiUpdateRunnable
import menu.MenuItem2

class InterestSelectCallback(
    private val controller: DownloadController,
    private val fragment: SectionFragment,
    private val follow: Boolean,
) : MenuItem2.Listener {

    override fun onItemSelected(position: Int) {
        controller.runWhenReady(
            fragment.sectionState.interestId.toInt(),
            UiUpdateRunnable(5, fragment),
            !follow
        )
        fragment.getOptionsPopup().dismiss()
    }
}
