/*
 * Dagger factory in which each get returns a new Dispatcher and the holder shares one factory.
 */
package app.factory;

public final class DispatcherFactory implements dagger.internal.Factory {
    public static final class DispatcherHolder {
        public static final DispatcherFactory instance = new DispatcherFactory();
    }

    @Override
    public final Object get() {
        return new Dispatcher();
    }
}
