/*
 * Cancel handler that calls notifyDismiss(true) on its OrderHelper every time, with no once-only
 * guard and without dismissing the dialog itself.
 */
package app.access;

import android.content.DialogInterface;

public final class OnCancelOwnerListener implements DialogInterface.OnCancelListener {
   public final OrderHelper helper;

   public OnCancelOwnerListener(OrderHelper helper) {
      this.helper = helper;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.helper.notifyDismiss(true);
   }
}
