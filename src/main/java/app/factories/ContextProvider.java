/*
 * Creates a new DeviceInfo on every get() call, taking the Context from the injected provider each
 * time.
 */
package app.factories;

import android.content.Context;

import javax.inject.Provider;


public final class ContextProvider implements Provider {
    public final Provider<Context> contextProvider;

    public ContextProvider(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return new DeviceInfo(contextProvider.get());
    }
}
