package app.provider;

import dagger.internal.Preconditions;
import com.google.firebase.perf.config.RemoteConfigManager;

import app.issues.IssuesRepositoryHolder;
import javax.inject.Provider;
import dagger.internal.Factory;
import app.categories.SearchRepository;
import com.google.firebase.perf.injection.modules.FirebasePerformanceModule;

/**
 * Picks what get() builds by mode. Mode 2 needs a Provider as dependency; any other mode
 * needs a FirebasePerformanceModule. Modes 0 and 1 (another version's catalog and article list
 * factories) are in ProviderSwitchOtherBranches.
 */
public final class ProviderSwitch implements Factory {
    public final int mode;
    public final Object dependency;

    public ProviderSwitch(final int mode, final Object dependency) {
        this.mode = mode;
        this.dependency = dependency;
    }

    @Override
    public final Object get() {
        final int mode = this.mode;
        final Object dependency = this.dependency;
        // Modes 0 to 2 resolve the lazy dependency and build a new object on every call. Other
        // modes return the shared RemoteConfigManager instance.
        switch (mode) {
            case 2: {
                final SearchRepository dataSource = (SearchRepository)((Provider)dependency).get();
                return new IssuesRepositoryHolder(dataSource);
            }
            default: {
                ((FirebasePerformanceModule)dependency).getClass();
                final RemoteConfigManager instance = RemoteConfigManager.getInstance();
                Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
                return instance;
            }
        }
    }
}
