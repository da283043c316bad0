package app.database;

/**
 * Deliberately empty action.
 */
public final class NoOpAction implements bx.a_2 {
    @Override
    public final void run() {

    }
}
