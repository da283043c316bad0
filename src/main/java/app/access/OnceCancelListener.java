/*
 * Cancel handler that acts only if no handler sharing its ErrorCallback has acted yet. It then
 * sets that flag, dismisses the dialog and calls notifyDismiss(false) on the OrderHelper; the flag
 * must hold a non-null Boolean.
 */
package app.access;

import android.content.DialogInterface;

public final class OnceCancelListener implements DialogInterface.OnCancelListener {
   public final OrderHelper helper;
   public final ErrorCallback callback;

   public OnceCancelListener(OrderHelper helper, ErrorCallback callback) {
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
