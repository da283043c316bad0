/*
 * Action that clears the catalog's static syncing flag in mode 0 and does nothing in any other
 * mode.
 */
package app.library;

import functional.Action;

public final class ResetRunnable implements Action {
    public final int mode;

    public ResetRunnable(final int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (this.mode == 0) {
            MyLibraryCatalog.syncing = false;
        }
    }
}
