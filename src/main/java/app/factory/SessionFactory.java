/*
 * Dagger factory in which each get returns a new Session and the holder shares one factory.
 */
package app.factory;

public final class SessionFactory implements dagger.internal.Factory {
    public static final class SessionHolder {
        public static final SessionFactory instance = new SessionFactory();
    }

    @Override
    public final Object get() {
        return new Session();
    }
}
