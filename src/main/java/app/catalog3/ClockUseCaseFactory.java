package app.catalog3;

import app.dralalia.MirovikManager;

import javax.inject.Provider;

/**
 * ComponentBuilder's hotspot-status use case factory (kind 0): a new MirovikHolder on each get(),
 * over the hotspot manager the provider yields (the catalog and category view models take it).
 */
public final class ClockUseCaseFactory implements dagger.internal.Factory<MirovikHolder> {
    public final int kind;
    public final Provider<?> mirovikProvider;

    public ClockUseCaseFactory(int kind, Provider<?> mirovikProvider) {
        this.kind = kind;
        this.mirovikProvider = mirovikProvider;
    }

    @Override
    public MirovikHolder get() {
        return new MirovikHolder((MirovikManager) mirovikProvider.get());
    }
}
