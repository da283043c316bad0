/*
 * Dismisses the dialog whenever it is cancelled, so cancelling ends in the same state as
 * dismissing.
 */
package devicemanagement;

import android.content.DialogInterface;

public final class DismissCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        int requestCode = DeviceManagementFragment.REQUEST_CODE;
        dialog.dismiss();
    }
}
