/*
 * Button handler that acts only for the first of the handlers sharing one ErrorCallback. It
 * dismisses the dialog, calls notifyDismiss(false) on the OrderHelper, and then hands the issues
 * response to the helper's listener as a success.
 */
package app.access;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

public final class IssuesConfirmClickListener implements DialogInterface.OnClickListener {
   public final OrderHelper helper;
   public final ErrorCallback callback;
   public final GetIssuesResponse response;

   public IssuesConfirmClickListener(OrderHelper helper, ErrorCallback callback, GetIssuesResponse response) {
      this.helper = helper;
      this.callback = callback;
      this.response = response;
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
         OrderHelper.ResponseListener listener = helper.callbacks;
         // With no listener set, the click still dismisses the dialog but the response goes
         // nowhere.
         if (listener != null) {
            listener.onSuccess(this.response);
         }
      }

   }
}
