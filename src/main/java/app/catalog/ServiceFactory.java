/*
 * Factory whose get() returns a new ServiceProvider on every call, with Holder keeping one shared
 * factory.
 */
package app.catalog;

public final class ServiceFactory implements dagger.internal.Factory {

    // Shared instance
    public static final class Holder {

        public static final ServiceFactory instance = new ServiceFactory();
    }

    @Override
    public final Object get() {
        return new ServiceProvider();
    }
}
