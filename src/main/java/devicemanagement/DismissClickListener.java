/*
 * Dismisses the dialog on any button press, whatever button was pressed. The value fixed at
 * construction picks the case: 0 reads from DeviceManagementFragment, 1 from
 * BaseCommentsThreadView, and any other value from neither.
 */
package devicemanagement;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int buttonId;

    public DismissClickListener(int buttonId) {
        this.buttonId = buttonId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button of a dialog sharing this listener behaves
        // the same.
        int type = this.buttonId;
        // Each case touches its owner's static state, then dismisses the dialog.
        switch (type) {
            case 0:
                int requestCode = DeviceManagementFragment.REQUEST_CODE;
                dialog.dismiss();
                break;
            case 1:
                int none = BaseCommentsThreadView.NONE;
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
