/*
 * Click handler with two jobs picked by kind. Kind 0 closes an OrderHelper's dialog once, guarded
 * by a shared ErrorCallback. Any other kind dismisses the dialog and opens the URL held in
 * argument with an ACTION_VIEW intent.
 */
package app.access;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import logging.Logger;

public final class DialogActionListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object target;
   public final Object argument;

   public DialogActionListener(int kind, Object target, Object argument) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int kind = this.kind;
      Object argument = this.argument;
      Object target;
      switch(kind) {
      case 0:
         OrderHelper helper = (OrderHelper)this.target;
         ErrorCallback callback = (ErrorCallback)argument;
         helper.getClass();
         // The first click sets the shared flag, so later handlers holding the same ErrorCallback
         // do nothing, and nothing happens while the activity is finishing. The callback's value
         // must already be a Boolean because it is unboxed here.
         if (!(Boolean)callback.value && !helper.activity.isFinishing()) {
            callback.value = Boolean.TRUE;
            dialog.dismiss();
            helper.isLoading = false;
            helper.notifyDismiss(false);
         }
         break;
      default:
         target = this.target;
         // The target is the text view's web client (an anonymous WebViewClient); the link opens from
         // the dialog's own context, the activity the text view shows in.
         Object client = target;
         String url = (String)argument;
         client.getClass();
         dialog.dismiss();

         try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            ((android.app.Dialog) dialog).getContext().startActivity(intent);
         } catch (Exception e) {
            Logger.log(e);
         }
      }

   }
}
