/*
 * Handles a dialog button press according to kind. Kind 0 treats the target as the gifted-issue
 * campaign fragment: it opens the feedback form from that fragment's router fragment, cancels the
 * dialog and then finishes the fragment as cancelled.
 */
package app.dialogs3;

import android.content.DialogInterface;

import app.di4.AppContainer;
import app.ui4.BaseFragment;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind must be 0, and any other value throws, so a caller that passes a new kind needs a
        // matching case here.
        switch (this.kind) {
            case 0:
                {
                    BaseFragment fragment = (GiftedIssueCampaignFragment) this.target;
                    AppContainer.instance().getProfileProvider().openFeedbackForm(fragment.findRouterFragment(), null);
                    dialog.cancel();
                    fragment.finishCancelled();
                    return;
                }
            // Any other kind (a DeviceAuthorizer confirm of another version that no caller selects):
            // DialogClickListenerOtherBranches.
            default:
                throw new IllegalStateException("DialogClickListener kind " + this.kind);
        }
    }
}
