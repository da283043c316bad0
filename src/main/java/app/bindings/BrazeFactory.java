package app.bindings;

import android.content.Context;
import com.braze.Braze;
import javax.inject.Provider;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class BrazeFactory implements Provider<Braze> {
    public final Object module;
    public final Provider<?> contextProvider;
    public final int kind;

    public BrazeFactory(Object module, Provider<?> contextProvider, int kind) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.kind = kind;
    }

    @Override
    public Braze get() {
        return Braze.getInstance((Context) contextProvider.get());
    }
}
