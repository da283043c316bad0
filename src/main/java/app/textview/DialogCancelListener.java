/*
 * Turns a cancel of any dialog into a dismiss() call on the held TextViewDialog.
 */
package app.textview;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final TextViewDialog dialog;

    public DialogCancelListener(TextViewDialog textViewDialog) {
        this.dialog = textViewDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
    }
}
