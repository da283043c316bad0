package app.tasks3

import app.textview.TextViewDialog

/**
 * SliderActionRunnable's kind 8, moved out unchanged: hands the text view's "pageview" result to
 * TextViewDialog.presenter, a member of another version that this version's TextViewDialog has no
 * counterpart for. Kept out of the build (README, left-out list).
 */
class SliderActionRunnableOtherBranches(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            8 -> (target as TextViewDialog.JsBridge).dialog.presenter.onResult(null)
        }
    }
}
