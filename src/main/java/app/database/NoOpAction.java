/*
 * An Rx Action whose run does nothing, usable where an Action is required but no work is wanted.
 */
package app.database;

public final class NoOpAction implements io.reactivex.functions.Action {
    @Override
    public final void run() {

    }
}
