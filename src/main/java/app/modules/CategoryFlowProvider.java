package app.modules;

import android.content.Context;

import javax.inject.Provider;

/**
 * A factory of the purchase graph app.di2.AppComponent. Kind 2 (the only one the graph passes)
 * builds the store billing client from the context provider.
 */
public final class CategoryFlowProvider implements dagger.internal.Factory {
    public final Object module;
    public final Provider<?> contextProvider;
    public final int kind;

    public CategoryFlowProvider(Object module, Provider<?> contextProvider, int kind) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 2) {
            return new io.BillingManager((Context) contextProvider.get());
        }
        throw new IllegalStateException("unknown kind " + kind);
    }
}
