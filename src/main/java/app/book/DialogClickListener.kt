package app.book

import android.content.DialogInterface

/**
 * Dialog button handler shared by several dialogs; [type] selects which one it serves.
 */
class DialogClickListener : DialogInterface.OnClickListener {

    val type: Int
    val target: Any?

    constructor (type: Int, target: Any?) {
        this.type = type
        this.target = target
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            else -> {
                // Other types: target must be a (DialogInterface, Int) callback, and it receives
                // the same dialog and button.
                @Suppress("UNCHECKED_CAST")
                val callback = target as (DialogInterface, Int) -> Any?
                callback(dialog, which)
            }
        }
    }
}
