/*
 * Logs the received Throwable for every kind. Kind 1 also clears the shared
 * MyLibraryCatalog.syncing flag before logging.
 */
package app.actions2;

import app.library.MyLibraryCatalog;
import functional.ValueConsumer;
import logging.Logger;

public final class ErrorLogConsumer2 implements ValueConsumer {
    private final int kind;

    public ErrorLogConsumer2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        switch (this.kind) {
            case 0:
                Logger.logError(th);
                break;
            case 1:
                // The flag is cleared before logging, so it is already false when the error is
                // reported.
                MyLibraryCatalog.syncing = false;
                Logger.logError(th);
                return;
            default:
                Logger.logError(th);
                return;
        }
    }
}
