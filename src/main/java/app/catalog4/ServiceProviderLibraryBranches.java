package app.catalog4;

import com.google.firebase.perf.session.SessionManager;

/**
 * ServiceProvider's default kind, moved out unchanged: it reads a copy of a performance-monitoring
 * library internal (ye.a_2) that nothing of the app passes. Kept out of the build (README, left-out list).
 */
public final class ServiceProviderLibraryBranches implements dagger.internal.Factory {
    public final int kind;
    public final Object source;

    public ServiceProviderLibraryBranches(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        Object result;
        switch (this.kind) {
            // Any kind other than 0 or 1 lands here. Source must still be a non-null ye.a_2,
            // because the cast and the getClass call run before the instance is fetched.
            default:
                ((ye.a_2) this.source).getClass();
                SessionManager manager = SessionManager.getInstance();
                dagger.internal.Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
                result = manager;
                break;
        }
        return result;
    }
}
