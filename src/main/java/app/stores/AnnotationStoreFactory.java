/*
 * Builds a new AnnotationApi on each get from the ServiceManager and Gson its two providers
 * supply, and keeps the providers and module it was constructed with.
 */
package app.stores;

/** The annotations remote store (AnnotationApi) over the ServiceManager and Gson. */
public final class AnnotationStoreFactory implements dagger.internal.Factory<app.annotations.AnnotationApi> {
    public final app.di4.EnabledFlag module;
    public final javax.inject.Provider<?> serviceManagerProvider;
    public final javax.inject.Provider<?> gsonProvider;

    public AnnotationStoreFactory(app.di4.EnabledFlag module, javax.inject.Provider<?> serviceManagerProvider, javax.inject.Provider<?> gsonProvider) {
        this.module = module;
        this.serviceManagerProvider = serviceManagerProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public app.annotations.AnnotationApi get() {
        // The providers are untyped, so a wrong type shows up as a ClassCastException here, not at
        // construction.
        return new app.annotations.AnnotationApi((com.evsanor.pressreader.android.core.ServiceManager) serviceManagerProvider.get(), (com.google.gson.Gson) gsonProvider.get());
    }
}
