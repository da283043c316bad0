/*
 * Dagger factory for VelmeLioViewModel. The constructor keeps nine providers, and each get() asks
 * every one of them for a value and passes the nine values, in field order, to the view model's
 * constructor. Whether those dependencies are shared or fresh is decided by each provider.
 */
package velmelio;

import analytics3.CompositeAnalyticsTracker;
import app.access.StringResolver;
import app.database.NewspaperDao;
import app.di2.AppComponent;
import app.factories.AppConfiguration;
import app.issues3.IssuesRepository;
import app.payment.PaymentFlowFactory;
import app.payment.PaymentFlowFactoryProvider;
import com.evsanor.pressreader.android.core.ServiceManager;
import io.BillingManager;
import purchase3.PurchaseRequestSender;

/**
 * Builds a VelmeLioViewModel from nine injected providers.
 */
public final class HomeScreenProvider implements dagger.internal.Factory<VelmeLioViewModel> {

  /**
   * The field names differ from the types they provide; what each field delivers is its declared
   * generic type. For instance, issueProvider yields a BillingManager and articleProvider a
   * PaymentFlowFactory.
   */
  public final javax.inject.Provider<IssuesRepository> homeFeedProvider;
  public final javax.inject.Provider<BillingManager> issueProvider;
  public final javax.inject.Provider<AppConfiguration> userSessionProvider;
  public final javax.inject.Provider<PurchaseRequestSender> bookmarkProvider;
  public final javax.inject.Provider<StringResolver> repositoryProvider;
  public final javax.inject.Provider<CompositeAnalyticsTracker> syncProvider;
  public final javax.inject.Provider<ServiceManager> settingsProvider;
  public final javax.inject.Provider<NewspaperDao> readingStateProvider;
  public final javax.inject.Provider<PaymentFlowFactory> articleProvider;

  /**
   * The first five parameters are raw Providers and the last four are specific provider classes.
   * Each one is stored in the field at the same position, so the argument order must follow the
   * field order.
   */
  public HomeScreenProvider(javax.inject.Provider issuesRepository, javax.inject.Provider billingManager,
      javax.inject.Provider appConfiguration, javax.inject.Provider purchaseRequestSender, javax.inject.Provider stringResolver,
      AppComponent.AnalyticsTrackerProvider analyticsTracker,
      AppComponent.ServiceManagerProvider serviceManager, AppComponent.NewspaperDaoProvider newspaperDao,
      PaymentFlowFactoryProvider paymentFlowFactory) {
    homeFeedProvider = issuesRepository;
    issueProvider = billingManager;
    userSessionProvider = appConfiguration;
    bookmarkProvider = purchaseRequestSender;
    repositoryProvider = stringResolver;
    syncProvider = analyticsTracker;
    settingsProvider = serviceManager;
    readingStateProvider = newspaperDao;
    articleProvider = paymentFlowFactory;
  }

  @Override
  public VelmeLioViewModel get() {
    // Values are drawn in field order, so any side effects of the providers happen in that order
    // too.
    IssuesRepository homeFeedProvider = this.homeFeedProvider.get();
    BillingManager issueProvider = this.issueProvider.get();
    AppConfiguration userSessionProvider = this.userSessionProvider.get();
    PurchaseRequestSender bookmarkProvider = this.bookmarkProvider.get();
    StringResolver repositoryProvider = this.repositoryProvider.get();
    CompositeAnalyticsTracker syncProvider = this.syncProvider.get();
    ServiceManager settingsProvider = this.settingsProvider.get();
    NewspaperDao readingStateProvider = this.readingStateProvider.get();
    PaymentFlowFactory articleProvider = this.articleProvider.get();
    // The nine values go in field order, and that order must line up with the positions
    // VelmeLioViewModel's constructor expects.
    return new VelmeLioViewModel(homeFeedProvider, issueProvider, userSessionProvider,
        bookmarkProvider, repositoryProvider, syncProvider,
        settingsProvider, readingStateProvider, articleProvider);
  }
}
