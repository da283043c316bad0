package app.access;

import android.app.Activity;

import com.evsanor.pressreader.android.hc.R;

import functional.ValueConsumer;

/**
 * openIssue's last step (kind 0): with the account state of the chosen service known, the issue
 * is requested (free issues straight away; the server's result codes decide the rest in
 * onIssuesResponse). With no service or no account state, the server could not be reached: an
 * error dialog ends the open.
 */
public final class OrderResultConsumer implements ValueConsumer<Object> {
   public final int kind;
   public final OrderHelper helper;

   public OrderResultConsumer(int kind, OrderHelper helper) {
      this.kind = kind;
      this.helper = helper;
   }

   @Override
   public final void accept(Object free) {
      OrderHelper.RequestState state = helper.state;
      if (state.serviceInfo == null || state.service == null) {
         helper.isLoading = false;
         Activity activity = helper.activity;
         if (!activity.isFinishing()) {
            ErrorCallback<Boolean> callback = new ErrorCallback<>(Boolean.FALSE);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(R.string.error_dialog_title);
            builder.setMessage(R.string.error_contacting_server);
            builder.setCancelable(true);
            builder.setOnCancelListener(new OnceCancelListener(helper, callback));
            builder.setNegativeButton(R.string.btn_cancel, new OnceCancelListenerC(helper, callback));
            builder.show();
         }
         return;
      }
      helper.requestIssue();
   }
}
