package analytics3;

import app.dralalia.MirovikManager;
import app.preferences.MirovikSettings;

/**
 * Kind 0 builds an AnalyticsReporter; any other value builds MirovikSettings. Each get() returns a
 * new instance from the same mirovik manager provider.
 */
public final class ScreenPresenterProvider
        implements dagger.internal.Factory {

    public final int kind;
    public final javax.inject.Provider mirovikManager;

    public ScreenPresenterProvider(javax.inject.Provider mirovikManagerProvider, int kind) {
        this.kind = kind;
        this.mirovikManager = mirovikManagerProvider;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new AnalyticsReporter(
                        (MirovikManager) mirovikManager.get()
                );
            default:
                return new MirovikSettings(
                        (MirovikManager) mirovikManager.get()
                );
        }
    }
}
