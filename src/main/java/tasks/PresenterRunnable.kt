package tasks

import app.garsanor.MirovikPopupPresenter

/**
 * Presenter work posted to run after the current layout pass; kind chooses it. Kind 3: the
 * screen's size changed (the start screen is now shown), so a hotspot popup that had to wait is
 * checked and shown.
 */
class PresenterRunnable(private val kind: Int, private val presenter: Any) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                val popupPresenter = presenter as MirovikPopupPresenter
                if (popupPresenter.pendingPopup != null) popupPresenter.showPending()
            }
        }
    }
}
