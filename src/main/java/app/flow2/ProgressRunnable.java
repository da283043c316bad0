/*
 * Action whose run reads HomeFragment.NO_FLAGS into a local.
 */
package app.flow2;

import functional.Action;

public final class ProgressRunnable implements Action {
    @Override
    public final void run() {
        int flags = HomeFragment.NO_FLAGS;
    }
}
