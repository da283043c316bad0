/*
 * Dialog click listener whose kind picks one of three behaviours, with payload holding the object
 * that behaviour acts on. NewspaperActionHandler wires kind 0 to its postpone-sleep chooser.
 */
package app.actions2;

import android.content.DialogInterface;

import app.di4.AppContainer;
import app.factories.AppSettings;
import app.dralalia.MirovikManager;
import app.ui4.BaseFragment;

/**
 * kind 0 applies a postpone-sleep choice, kind 1 runs the mirovik's pending action, any other kind
 * dismisses and runs an optional Runnable.
 */
public final class PostponeSleepClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object payload;

    public PostponeSleepClickListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                IdleTimeoutActivity _this = (IdleTimeoutActivity) payload;

                dialog.dismiss();
                AppSettings settings = AppContainer.instance().getServiceRegistry();
                // which is the chosen row index and indexes POSTPONE_SLEEP_VALUES directly, so the
                // chooser's labels must list the values in the same order and count.
                long postponeSleep = AppSettings.Companion.getPOSTPONE_SLEEP_VALUES()[which];
                // Saved both in the settings object and under the postpone_sleep preference, so it
                // persists.
                settings.setPostponeSleep(postponeSleep);
                settings.getPreferences().edit().putLong("postpone_sleep", postponeSleep).apply();
                // Order matters: resetIdleTimer stamps the interaction time, and
                // setKeepScreenOn(false) clears the flag and pending idleCheck so the next call is
                // not skipped as unchanged. setKeepScreenOn(true) then reschedules idleCheck with
                // the new timeout, while a zero value leaves the flag off.
                _this.resetIdleTimer();
                _this.setKeepScreenOn(false);
                _this.setKeepScreenOn(_this.getIdleTimeoutMillis() > 0);

                break;
            }
            case 1: {
                MirovikManager mirovikManager = (MirovikManager) payload;
                mirovikManager.runPendingAction();
                break;
            }
            default: {
                int defaultRequestCode = BaseFragment.DEFAULT_REQUEST_CODE;

                Runnable negativeAction = (Runnable) payload;
                dialog.dismiss();
                // payload may be null for this kind, in which case the dialog is only dismissed.
                if (negativeAction != null) {
                    negativeAction.run();
                }
            }
        }
    }
}
