package catalog;

import app.accountsync.MigrationContext;

import javax.inject.Provider;
/**
 * One provider for two bindings: kind 0 builds a NightEditionRepository from the lazy source, and
 * any other kind builds a MigrationContext.
 */
public final class SwitchProvider implements Provider {
    public final int kind;
    public final Object source;

    public SwitchProvider(int n, Object object) {
        this.kind = n;
        this.source = object;
    }

    @Override
    public final Object get() {
        int n = this.kind;
        Object object = this.source;
        switch (n) {
            default: {
                return new MigrationContext();
            }
            case 0: 
        }
        // Reached only for kind 0, so the source must then be a Provider that yields
        // NightEditionStorage.
        return new NightEditionRepository((NightEditionStorage)((Provider)object).get());
    }
}
