/*
 * Holds one process-wide AtomicBoolean, initially false, that any thread can test and set
 * atomically.
 */
package app.actions2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagHolder {

    public static final AtomicBoolean flag = new AtomicBoolean(false);

}
