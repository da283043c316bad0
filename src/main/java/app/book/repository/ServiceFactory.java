/*
 * Implements a Dagger factory that builds a new object on each get call from four injected
 * providers. Kind 0 yields a PageViewAnalyticsRepositoryImpl; every other kind falls through to an
 * AutoTranslateController.
 */
package app.book.repository;

import app.api.ApiClient;

import app.access.ServiceReachabilityManager;
import app.article.AutoTranslateController;
import app.article.AutoTranslationRepository;
import app.factories.AppConfiguration;
import app.factories.DeviceInfoProvider;
import app.dralalia.MirovikManager;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServiceFactory implements dagger.internal.Factory {

    public final int kind;
    public final javax.inject.Provider first;
    public final javax.inject.Provider second;
    public final javax.inject.Provider third;
    public final javax.inject.Provider fourth;

    /**
     * Kind is the last argument; the providers must come in the order the chosen constructor
     * expects, since each provider's value is cast to that position's type.
     */
    public ServiceFactory(final javax.inject.Provider first, final javax.inject.Provider second, final javax.inject.Provider third, final javax.inject.Provider fourth, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object get() {
        switch (kind) {


            case 0:
                return new PageViewAnalyticsRepositoryImpl((DeviceInfoProvider) first.get(), (ApiClient) second.get(), (ServiceManager) third.get(), (ServiceReachabilityManager) fourth.get());


        }

        // Reached for any kind other than 0.
        return new AutoTranslateController((ServiceReachabilityManager) first.get(),
                (MirovikManager) second.get(),
                (AppConfiguration) third.get(),
                (AutoTranslationRepository) fourth.get());

    }
}
