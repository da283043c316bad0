package app.flow2

import app.state2.DownloadController
import menu.MenuItem2

class InterestSelectCallback(
    private val controller: DownloadController,
    private val fragment: SectionFragment,
    private val follow: Boolean,
) : MenuItem2.Listener {

    /**
     * Passes the inverted follow flag, and the popup is dismissed right away without waiting for
     * the controller.
     */
    override fun onItemSelected(position: Int) {
        controller.runWhenReady(
            fragment.getSectionState().interestId.toInt(),
            androidx.activity.k_2(4, fragment),
            !follow
        )
        fragment.getPopupMenu().dismiss()
    }
}
