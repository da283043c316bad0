/*
 * Logs an uncaught exception and then hands it to the thread's ThreadGroup. The saved handler is
 * made the default first, so the group's standard fallback reaches that handler instead of coming
 * back here.
 */
package app.di4;

import java.util.Objects;

import logging.Logger;

public final class CrashReportingHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReportingHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        // Restore the previous default handler before delegating.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        Logger.tree.error(exception, "UncaughtException", new Object[0]);
        try {
            // getThreadGroup returns null once the thread has terminated, and requireNonNull then
            // throws. That exception, or any other Exception from the group, is logged rather than
            // rethrown.
            Objects.requireNonNull(thread.getThreadGroup()).uncaughtException(thread, exception);
        } catch (Exception e) {
            Logger.tree.error(e, "UncaughtException", new Object[0]);
        }
    }
}
