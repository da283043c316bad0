/*
 * Dialog button listener whose behaviour is chosen by kind. Kind 0 dismisses the dialog, then runs
 * the presenter's onSuccess action if one is set. Any other kind dismisses the dialog, then runs
 * the Runnable target.
 */
package app.reader.trial;

import android.content.DialogInterface;

import functional.Action;
import logging.Logger;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0: {
                final TrialPresenter presenter = (TrialPresenter) target;
                // Dismissal comes first, so the dialog closes even if the action below fails.
                dialogInterface.dismiss();
                final Action onSuccess = presenter.onSuccess;
                if (onSuccess != null) {
                    // Exceptions from onSuccess are logged rather than rethrown, so a failing
                    // action cannot crash the click dispatch.
                    try {
                        onSuccess.run();
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
                return;
            }
            default: {
                final Runnable onClick = (Runnable) target;
                dialogInterface.dismiss();

                // A null Runnable target is allowed and only dismisses the dialog.
                if (onClick != null) {
                    onClick.run();
                }
                return;
            }
        }
    }
}
