package common

import android.content.DialogInterface
import services.ServiceLocator
import settings.CleanupOptions

/**
 * A row chosen in a single-choice dialog. Kind 3: the cleanup period; row 0 means never (-1),
 * row i keeps values[i - 1] back issues.
 */
class DialogChoiceListener(private val kind: Int, private val options: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            3 -> {
                val values = (options as CleanupOptions).values
                val period = if (which == 0) -1 else values[which - 1]
                ServiceLocator.getInstance().getUserSettings().setCleanupPeriod(period)
                dialog.dismiss()
            }
        }
    }
}
