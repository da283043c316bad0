package app.dialogs3;

import android.content.DialogInterface;

import app.auth.DeviceAuthorizer;

/**
 * DialogClickListener's default kind, moved out unchanged: it calls DeviceAuthorizer.confirm(), a
 * member of another version; no caller of this version builds the listener with a DeviceAuthorizer.
 * Kept out of the build (README, left-out list).
 */
public final class DialogClickListenerOtherBranches implements android.content.DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListenerOtherBranches(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            default:
                {
                    DeviceAuthorizer authorizer = (DeviceAuthorizer) this.target;
                    dialog.cancel();
                    authorizer.confirm();
                    return;
                }
        }
    }
}
