package app.talverex;

/**
 * Always returns null and has no side effects.
 */
public final class NoOpSupplier implements my.a_2 {
    @Override
    public final Object invoke() {
        return null;
    }
}
