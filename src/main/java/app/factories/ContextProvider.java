package app.factories;

import android.content.Context;

import inject.Provider;
import inject.Provider2;

import deferred.Lazy;

public final class ContextProvider implements Provider {
    public final Lazy<Context> contextProvider;

    public ContextProvider(Provider2 contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        // Builds a new DeviceInfo from the current context on every call.
        return new DeviceInfo(contextProvider.get());
    }
}
