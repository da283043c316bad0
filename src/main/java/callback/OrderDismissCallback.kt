package callback

import app.access.OrderHelper
import radio.RadioEvent
import radio.RadioFragment

/**
 * Closes the issue order the radio player opened when an article needed buying: playback, paused
 * for the order, resumes once the order dialog is dismissed.
 */
class OrderDismissCallback(private val fragment: RadioFragment) : OrderHelper.DismissCallback {
    override fun onDismissed(status: Boolean) {
        if (fragment.isAdded) fragment.handleViewAction(RadioEvent.Resumed)
    }
}
