/*
 * Handles a dialog button click according to kind, casting target to the type that kind expects:
 * TrialPresenter, GiftedIssueCampaignFragment, ErrorEvent, OrderHelper or, otherwise, a
 * no-argument function. The casts assume that each kind is paired with a matching target.
 */
package app.reader.trial

import android.content.DialogInterface
import app.access.ErrorEvent
import app.access.OrderHelper
import app.dialogs3.GiftedIssueCampaignFragment

internal class DialogClickHandler(val kind : Int, val target : Any): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0-> {
                (target as TrialPresenter).dispose()
                di.dismiss()
            }
            1-> {
                (target as GiftedIssueCampaignFragment).apply {
                    di.cancel()
                    finishCancelled()
                }
            }
            2-> (target as ErrorEvent).negativeAction.callback?.run()
            3-> {
                (target as OrderHelper).apply {
                    di.dismiss()
                    notifyDismiss(false)
                }
            }
            else-> {
                // The function runs only after the dialog has been dismissed.
                val completion = target as ()->Unit
                di.dismiss()
                completion()
            }
        }
    }

}
