/*
 * Provider that returns a new IssueRequests on every get call; EngineHolder keeps one shared
 * provider instance.
 */
package app.issues;

import javax.inject.Provider;
public final class EngineProvider implements Provider
{
    @Override
    public final Object get()
    {
        return new IssueRequests();
    }

    public static final class EngineHolder
    {
        public static final EngineProvider INSTANCE = new EngineProvider();
    }
}
