/*
 * On cancel, the first of the handlers sharing one ErrorCallback sets its flag, dismisses the
 * dialog and calls notifyDismiss(false) on the OrderHelper. Later ones do nothing, and the flag
 * must hold a non-null Boolean.
 */
package app.access;

import android.content.DialogInterface;

public final class OnceCancelListenerB implements DialogInterface.OnCancelListener {
   public final OrderHelper helper;
   public final ErrorCallback callback;

   public OnceCancelListenerB(OrderHelper helper, ErrorCallback callback) {
      this.helper = helper;
      this.callback = callback;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      OrderHelper helper = this.helper;
      helper.getClass();
      ErrorCallback callback = this.callback;
      if (!(Boolean)callback.value) {
         callback.value = Boolean.TRUE;
         dialog.dismiss();
         helper.notifyDismiss(false);
      }

   }
}
