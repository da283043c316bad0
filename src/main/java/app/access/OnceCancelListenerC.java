/*
 * Button handler that acts only while the shared ErrorCallback flag is still false. It then sets
 * the flag, dismisses the dialog and calls notifyDismiss(false) on the OrderHelper, so any later
 * handler sharing that flag is skipped.
 */
package app.access;

import android.content.DialogInterface;

public final class OnceCancelListenerC implements DialogInterface.OnClickListener {
   public final OrderHelper helper;
   public final ErrorCallback callback;

   public OnceCancelListenerC(OrderHelper helper, ErrorCallback callback) {
      this.helper = helper;
      this.callback = callback;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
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
