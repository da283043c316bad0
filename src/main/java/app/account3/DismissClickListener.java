/*
 * A dialog click listener that dismisses the dialog whichever button was pressed. Every kind,
 * whether 0, 1 or any other value, ends in the same dismiss call, so one class serves several
 * dialogs.
 */
package app.account3;

import android.content.DialogInterface;

import app.publications2.PublicationsFragment;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class DismissClickListener
        implements DialogInterface.OnClickListener {

    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                int i = AccountDetailsFragment.NO_FLAGS;
                dialog.dismiss();
                break;
            case 1:
                int i2 = PublicationsFragment.DEFAULT_INDEX;
                dialog.dismiss();
                break;
            default:
                int i3 = BaseCommentsThreadView.NONE;
                dialog.dismiss();
                break;
        }
    }
}
