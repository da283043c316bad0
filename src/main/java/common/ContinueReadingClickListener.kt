package common

import android.content.DialogInterface

/** "Continue reading" on the invalid-document prompt: closes the prompt and keeps the reader open. */
class ContinueReadingClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        @JvmField
        val INSTANCE = ContinueReadingClickListener()
    }
}
