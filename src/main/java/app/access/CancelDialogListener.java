/*
 * Cancel handler whose kind picks the target. Kind 0 dismisses the dialog, calls
 * notifyDismiss(false) on an OrderHelper and reports the closed barrier to its analytics tracker.
 * Any other kind clears a CampaignGiftHolder's dialog field.
 */
package app.access;

import android.content.DialogInterface;

import app.feed.cards.CampaignGiftHolder;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
   public final int kind;
   public final Object target;

   public CancelDialogListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      int kind = this.kind;
      OrderHelper helper;
      switch(kind) {
      case 0:
         helper = (OrderHelper)this.target;
         helper.getClass();
         dialog.dismiss();
         helper.notifyDismiss(false);
         helper.analyticsTracker.onBarrierClosed();
         return;
      default:
         ((CampaignGiftHolder)this.target).dialog = null;
      }
   }
}
