/*
 * Provider that returns a new LazyServiceHolder on every get call; InstanceHolder keeps one shared
 * provider, created when that nested class is first used.
 */
package app.issues;

import javax.inject.Provider;
public final class CoreObjectProvider implements Provider
{
    @Override
    public final Object get()
    {
        return new LazyServiceHolder();
    }

    public static final class InstanceHolder
    {
        public static final CoreObjectProvider INSTANCE = new CoreObjectProvider();
    }
}
