/*
 * Button handler that acts only if the activity is not finishing and no handler sharing its
 * ErrorCallback has acted. It then sets that flag and dismisses the dialog, without calling
 * notifyDismiss on the helper.
 */
package app.access;

import android.content.DialogInterface;

public final class OnceDismissClickListener implements DialogInterface.OnClickListener {
   public final OrderHelper helper;
   public final ErrorCallback callback;

   public OnceDismissClickListener(OrderHelper helper, ErrorCallback callback) {
      this.helper = helper;
      this.callback = callback;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      OrderHelper helper = this.helper;
      helper.getClass();
      ErrorCallback callback = this.callback;
      if (!(Boolean)callback.value && !helper.activity.isFinishing()) {
         callback.value = Boolean.TRUE;
         dialog.dismiss();
      }

   }
}
