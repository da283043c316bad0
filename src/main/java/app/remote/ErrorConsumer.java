/*
 * Logs a received Throwable: a nonzero id logs it with the message "RX Exception", and id 0 passes
 * it to Logger.logError.
 */
package app.remote;

import functional.ValueConsumer;

import logging.Logger;

public final class ErrorConsumer implements ValueConsumer {
    public final int id;

    public ErrorConsumer(int i) {
        this.id = i;
    }

    @Override
    public final void accept(Object obj) {
        if (this.id != 0) {
            Logger.logger.e((Throwable) obj, "RX Exception", new Object[0]);
        } else {
            Logger.logError((Throwable) obj);
        }
    }
}
