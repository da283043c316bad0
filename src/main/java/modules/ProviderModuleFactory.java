package modules;

import javax.inject.Provider;

/**
 * A factory of the radio graph di.component.ComponentGraph. Kind 1 (the only one the graph passes)
 * builds the graph's event dispatcher over the user service the provider hands in.
 */
public final class ProviderModuleFactory implements dagger.internal.Factory {
    public final int kind;
    public final Provider<?> provider;

    public ProviderModuleFactory(int kind, Provider<?> provider) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public Object get() {
        if (kind == 1) {
            return new events.EventDispatcher((app.auth.AuthorizationManager) provider.get());
        }
        throw new IllegalStateException("unknown kind " + kind);
    }
}
