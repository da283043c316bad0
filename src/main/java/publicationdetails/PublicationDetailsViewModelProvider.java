/*
 * Dagger factory that builds one of two view models, chosen by the index fixed at construction.
 * The eleven providers are stored in order and resolved only inside get, so every call asks each
 * provider afresh and returns a new view model. What each provider slot must supply depends on
 * index.
 */
package publicationdetails;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.ui.CalreTraViewModel;
import app.garmelor.DalraVanUseCase;
import app.issues.IssueRequests;
import app.issues.IssuesRepositoryHolder;
import app.issues.IssuesRepositoryWrapper;
import usecase.IssueHolder;
import usecase.SubscriptionHolder;
import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.mapper.Listener;
import app.library.status.LibraryItemStatusResolver;
import io.BillingManager;
import app.categories.CategoryFilterRepository;
import app.dralalia.MirovikManager;
import accountprovider.PublicationMapper;
import app.issues3.IssuesRepository;
import app.issues3.SubscriptionRepository;
import app.access.ServiceReachabilityManager;
import app.database.NewspaperDao;
import analytics3.CompositeAnalyticsTracker;

public final class PublicationDetailsViewModelProvider
implements dagger.internal.Factory {
    /**
     * Set once in the constructor; get treats only the value 0 specially.
     */
    public final int index;
    /**
     * The slot order must match the argument order of the view model that index selects. A
     * mismatch shows up as a ClassCastException in get, not at construction.
     */
    public final javax.inject.Provider provider0;
    public final javax.inject.Provider provider1;
    public final javax.inject.Provider provider2;
    public final javax.inject.Provider provider3;
    public final javax.inject.Provider provider4;
    public final javax.inject.Provider provider5;
    public final javax.inject.Provider provider6;
    public final javax.inject.Provider provider7;
    public final javax.inject.Provider provider8;
    public final javax.inject.Provider provider9;
    public final javax.inject.Provider provider10;

    /**
     * Accepts any index and any providers without checks; problems surface only when get runs.
     */
    public PublicationDetailsViewModelProvider(javax.inject.Provider provider0, javax.inject.Provider provider1, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6, javax.inject.Provider provider7, javax.inject.Provider provider8, javax.inject.Provider provider9, javax.inject.Provider provider10, int index) {
        this.index = index;
        this.provider0 = provider0;
        this.provider1 = provider1;
        this.provider2 = provider2;
        this.provider3 = provider3;
        this.provider4 = provider4;
        this.provider5 = provider5;
        this.provider6 = provider6;
        this.provider7 = provider7;
        this.provider8 = provider8;
        this.provider9 = provider9;
        this.provider10 = provider10;
    }

    @Override
    public final Object get() {
        // Index 0 yields PublicationDetailsViewModel, and any other value, including a negative
        // one, yields CalreTraViewModel. Each call builds a new instance and calls get() on all
        // eleven providers.
        switch (this.index) {
            case 0: {
                // Java evaluates these arguments left to right, so provider0 through provider10
                // are asked in that order and any side effects follow it.
                return new PublicationDetailsViewModel((IssuesRepositoryHolder)this.provider0.get(), (IssuesRepositoryWrapper)this.provider1.get(), (PublicationMapper)this.provider2.get(), (ServiceManager)this.provider3.get(), (Listener)this.provider4.get(), (IssueHolder)this.provider5.get(), (SubscriptionHolder)this.provider6.get(), (IssueRequests)this.provider7.get(), (CategoryFilterRepository)this.provider8.get(), (LibraryItemStatusResolver)this.provider9.get(), (AppConfiguration)this.provider10.get());
            }
            default: {
                // Here provider0 supplies ServiceReachabilityManager, and AppConfiguration comes from
                // provider8 rather than provider10 as in case 0.
                return new CalreTraViewModel((ServiceReachabilityManager)this.provider0.get(), (ServiceManager)this.provider1.get(), (SubscriptionRepository)this.provider2.get(), (BillingManager)this.provider3.get(), (IssuesRepository)this.provider4.get(), (NewspaperDao)this.provider5.get(), (MirovikManager)this.provider6.get(), (CompositeAnalyticsTracker)this.provider7.get(), (AppConfiguration)this.provider8.get(), (AppSettings)this.provider9.get(), (DalraVanUseCase)this.provider10.get());
            }
        }
    }
}
