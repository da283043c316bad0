/*
 * Turns screen broadcasts into foreground state on the shared ForegroundTracker. Screen off marks
 * the app backgrounded and user present marks it foregrounded. Screen on marks it foregrounded
 * only when the keyguard is not restricting input.
 */
package app.lifecycle;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenStateReceiver extends BroadcastReceiver {
    public final ForegroundTracker stateManager;

    public ScreenStateReceiver() {
        this.stateManager = ForegroundTracker.instance;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                ForegroundTracker.setInBackground(stateManager, true);
            } else if ("android.intent.action.USER_PRESENT".equals(intent.getAction()) || ("android.intent.action.SCREEN_ON".equals(intent.getAction()))) {
                // Starts false, so screen-on while locked changes nothing; the USER_PRESENT
                // broadcast after unlock then brings the foreground state.
                boolean acceptEvent = false;
                if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                    acceptEvent = true;
                } else if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                    // Screen on only counts as foreground when the keyguard is not showing
                    final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    // A missing keyguard service leaves acceptEvent false.
                    if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
                        acceptEvent = true;
                    }
                }

                if (acceptEvent) {
                    // setInBackground ignores repeated values, so screen-on followed by
                    // user-present causes only one notification.
                    ForegroundTracker.setInBackground(stateManager, false);
                }
            }
        }
    }
}
