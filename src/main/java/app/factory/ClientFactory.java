/*
 * Dagger factory in which each get returns a new Client and the holder shares one factory.
 */
package app.factory;

public final class ClientFactory implements dagger.internal.Factory {
    public static final class ClientHolder {
        public static final ClientFactory instance = new ClientFactory();
    }

    @Override
    public final Object get() {
        return new Client();
    }
}
