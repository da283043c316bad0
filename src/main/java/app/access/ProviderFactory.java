package app.access;

public final class ProviderFactory implements pw.c_2
{
    /**
     * The instance is created on first access to this holder class.
     */
    public static final class SingletonHolder
    {
        public static final ProviderFactory INSTANCE = new ProviderFactory();
    }

    @Override
    public final Object get()
    {
        // Each call returns a new AlertUtils, not a shared one.
        return new AlertUtils();
    }
}
