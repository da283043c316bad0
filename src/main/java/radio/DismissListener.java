/*
 * Dialog button listener that closes the dialog and then runs an optional callback, whichever
 * button index was pressed.
 */
package radio;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    public final Runnable onDismiss;

    public DismissListener(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Runnable onDismiss = this.onDismiss;
        // A null callback is allowed; the dialog is still dismissed before this check.
        if (onDismiss != null) {
            onDismiss.run();
        }
    }
}
