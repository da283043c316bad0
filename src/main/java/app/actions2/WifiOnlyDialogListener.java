/*
 * Proceed-button handler of the cellular download prompt from
 * IdleTimeoutActivity.runWithWifiCheck. It saves the checkbox state as the data_access_wifi
 * preference and marks the issue sync-pending, so the prompt is not shown again for it. It posts a
 * LibraryUpdatedEvent only if the setting changed, then runs the download action.
 */
package app.actions2;

import android.content.DialogInterface;
import android.widget.CheckBox;

import app.di4.AppContainer;
import app.factories.AppSettings;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import app.rx.SubjectHolder;
public final class WifiOnlyDialogListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public final MyLibraryItem issue;
    public final Runnable onProceed;

    public WifiOnlyDialogListener(CheckBox checkBox, MyLibraryItem issue,
                                  Runnable onProceed) {
        this.checkBox = checkBox;
        this.issue = issue;
        this.onProceed = onProceed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which2) {
        // Compared with the current setting before the new value is saved below; comparing
        // afterwards would hide the change.
        boolean wasChanged = checkBox.isChecked()
                != AppContainer.instance().getServiceRegistry().isDataAccessWifi();
        AppSettings settings = AppContainer.instance().getServiceRegistry();
        settings.getPreferences().edit().putBoolean("data_access_wifi", checkBox.isChecked()).apply();
        // runWithWifiCheck skips the prompt for issues with isSyncPending set.
        issue.isSyncPending = true;

        if (wasChanged) {
            SubjectHolder.INSTANCE.post(new MyLibraryCatalog.LibraryUpdatedEvent());
        }
        // Failures of the action are logged and recorded with the image loader's log instead of
        // escaping the dialog callback.
        try {
            if (onProceed != null) {
                onProceed.run();
            }
        } catch (Throwable e) {
            logging.Logger.e(e);
            AppContainer.instance().getImageLoader().log(e);
        }
    }
}
