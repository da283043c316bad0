/*
 * Dialog click listener whose mode field picks a branch in onClick. Every mode, zero or any other,
 * ends by dismissing the dialog, and the index of the clicked button is ignored.
 */
package app.book;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.ui.OrderFragment;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                {
                    int requestCode = OrderFragment.NO_REQUEST_CODE;
                    dialogInterface.dismiss();
                    return;
                }
        }
    }
}
