package app.catalog4;

import com.google.firebase.perf.session.SessionManager;

import app.categories.SearchRepository;
import app.issues.IssuesRepositoryWrapper;
import app.providers.ItemInfo;

/**
 * Each instance builds one kind of object, chosen by kind. Source must be of the type that branch
 * casts it to, or get() throws ClassCastException.
 */
public final class ServiceProvider implements dagger.internal.Factory {
    public final int kind;
    public final Object source;

    public ServiceProvider(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        Object result;
        Object value;
        switch (this.kind) {
            case 0:
                value = ((javax.inject.Provider) this.source).get();
                result = new ItemsMapper((ItemInfo) value);
                break;
            case 1:
                value = ((javax.inject.Provider) this.source).get();
                result = new IssuesRepositoryWrapper((SearchRepository) value);
                break;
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
