/*
 * Button handler that dismisses its dialog whichever kind it was built with, ignoring which button
 * was pressed.
 */
package app.access;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class DismissClickListener implements DialogInterface.OnClickListener {
   public final int kind;

   public DismissClickListener(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.kind) {
      case 0:
         dialog.dismiss();
         return;
      default:
         int none = BaseCommentsThreadView.NONE;
         dialog.dismiss();
      }
   }
}
