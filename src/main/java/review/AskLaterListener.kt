package review

import android.content.DialogInterface

/**
 * "Ask me later" on the rate-us dialog: closes it and records nothing, so the review prompt comes
 * back on the next occasion.
 */
class AskLaterListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
