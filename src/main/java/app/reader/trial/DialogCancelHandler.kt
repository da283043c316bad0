/*
 * On cancel, kind 0 disposes the target as a TrialPresenter, and any other kind runs the target
 * ErrorEvent's negative-action callback if one is set.
 */
package app.reader.trial

import android.content.DialogInterface
import app.access.ErrorEvent

class DialogCancelHandler(val kind : Int,val target: Any): DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface) {
        when (kind) {
            0-> {
                (target as TrialPresenter).dispose()
            }
            else-> (target as ErrorEvent).negativeAction.callback?.run()
        }
    }

}
