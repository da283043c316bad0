/*
 * Dialog button listener that cancels the dialog it is attached to, whichever button was pressed.
 */
package app.actions2;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.NewspaperView;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String pendingId = NewspaperView.pendingArticleId;
        dialog.cancel();
    }
}
