package app.access

import android.content.DialogInterface
import com.evsanor.pressreader.android.core.GetIssuesResponse

/*
 * The buttons and cancel listeners of the order dialogs that OrderHelper shows. A dialog whose
 * listeners share one flag reports its dismissal once, whichever of them fires first; every path
 * but a completed order reports "not completed" (notifyDismiss(false)).
 */

/** Runs [onFirst] only for the first of the listeners sharing [flag]. */
private inline fun once(flag: ErrorCallback<Boolean>, onFirst: () -> Unit) {
    if (flag.value != true) {
        flag.value = true
        onFirst()
    }
}

/** Cancelling the notice shown after a successful order still reports the issue as opened. */
class AlertCancelListener(private val controller: OrderHelper) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        controller.notifyDismiss(true)
    }
}

/** Cancelling the subscribe prompt ends the order. */
class SubscribeCancelListener(private val kind: Int, private val controller: OrderHelper) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        controller.notifyDismiss(false)
    }
}

/** Subscribe on the subscribe prompt opens the payment options for the issue. */
class SubscribeClickListener(
    private val kind: Int,
    private val controller: OrderHelper,
    private val response: GetIssuesResponse
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        controller.openRouter(response, false)
    }
}

/** Cancelling the hotspot-only notice ends the order. */
class DialogCancelDelegate(private val controller: OrderHelper, private val flag: ErrorCallback<Boolean>) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        once(flag) { controller.notifyDismiss(false) }
    }
}

/** Cancelling the authorization dialog ends the order. */
class DialogDismissDelegate(private val controller: OrderHelper, private val flag: ErrorCallback<Boolean>) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        once(flag) { controller.notifyDismiss(false) }
    }
}

/** Cancel on the authorization dialog. */
class CancelClickListener(
    private val kind: Int,
    private val controller: OrderHelper,
    private val flag: ErrorCallback<Boolean>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        once(flag) {
            dialog.dismiss()
            controller.notifyDismiss(false)
        }
    }
}

/** Cancel next to "install full version". */
class InstallCancelClickListener(private val controller: OrderHelper, private val flag: ErrorCallback<Boolean>) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        once(flag) {
            dialog.dismiss()
            controller.notifyDismiss(false)
        }
    }
}

/** OK on the authorization notice of a signed-in account: the notice only informs. */
class AuthorizationOkClickListener(
    private val kind: Int,
    private val controller: OrderHelper,
    private val flag: ErrorCallback<Boolean>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        once(flag) {
            dialog.dismiss()
            controller.notifyDismiss(false)
        }
    }
}

/** Confirm on the purchase confirmation sends the order for the issue. */
class PurchaseConfirmClickListener(private val controller: OrderHelper, private val flag: ErrorCallback<Boolean>) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        once(flag) {
            dialog.dismiss()
            controller.requestIssue()
        }
    }
}

/** Cancel on the purchase confirmation ends the order. */
class PurchaseCancelClickListener(
    private val kind: Int,
    private val controller: OrderHelper,
    private val flag: ErrorCallback<Boolean>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        once(flag) {
            dialog.dismiss()
            controller.notifyDismiss(false)
        }
    }
}
