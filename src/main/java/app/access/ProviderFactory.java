/*
 * Dagger factory that returns the shared AlertUtils.INSTANCE. The nested holder class creates the
 * factory singleton on first access.
 */
package app.access;

public final class ProviderFactory implements dagger.internal.Factory
{
    public static final class SingletonHolder
    {
        public static final ProviderFactory INSTANCE = new ProviderFactory();
    }

    @Override
    public final Object get()
    {
        return AlertUtils.INSTANCE;
    }
}
