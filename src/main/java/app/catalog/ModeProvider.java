/*
 * Builds one of two unrelated objects from the same eight providers, chosen by mode. Mode 0 gives
 * a CatalogRootDataRepository and any other value gives a PurchaseViewModel. The providers are
 * untyped, so each one is cast at get() time to whatever the chosen branch needs. A new object is
 * created on every call.
 */
package app.catalog;

import app.access.StringResolver;
import analytics3.CompositeAnalyticsTracker;
import app.convert.ContentMapper;
import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.issues3.IssuesRepository;
import app.mapper2.CatalogMapper;
import app.mapping2.ArticleMapper;
import app.payment.PaymentFlowFactory;
import app.payment.PurchaseViewModel;
import app.provider.CatalogRootItemMapper;
import app.providers.CategoryApi;
import app.providers.ItemInfo;
import app.providers.PublicationApi;
import purchase3.PurchaseRequestSender;
import io.BillingManager;

public final class ModeProvider implements dagger.internal.Factory {
    // Selects which of the two objects get() builds
    public final int mode;
    public final javax.inject.Provider productSource;
    public final javax.inject.Provider layoutSource;
    public final javax.inject.Provider settingsSource;
    public final javax.inject.Provider cacheSource;
    public final javax.inject.Provider sessionSource;
    public final javax.inject.Provider analyticsSource;
    public final javax.inject.Provider authSource;
    public final javax.inject.Provider networkSource;

	public ModeProvider(javax.inject.Provider productSource, javax.inject.Provider layoutSource, javax.inject.Provider settingsSource, javax.inject.Provider cacheSource, javax.inject.Provider sessionSource, javax.inject.Provider analyticsSource, dagger.internal.Factory authSource, javax.inject.Provider networkSource, int mode) {
		this.mode = mode;
		this.productSource = productSource;
		this.layoutSource = layoutSource;
		this.settingsSource = settingsSource;
		this.cacheSource = cacheSource;
		this.sessionSource = sessionSource;
		this.analyticsSource = analyticsSource;
		this.authSource = authSource;
		this.networkSource = networkSource;
	}

	@Override
	public final Object get() {
		// mode is fixed at construction, so one instance always builds the same kind of object.
		// What each provider must supply depends on mode. For example, productSource must yield a
		// PublicationApi in mode 0 but an IssuesRepository otherwise. A provider of the wrong type
		// fails with ClassCastException when get() runs, not when the factory is built.
		switch (this.mode) {
			case 0:
				return new CatalogRootDataRepository((PublicationApi) this.productSource.get(), (CategoryApi) this.layoutSource.get(), (ItemInfo) this.settingsSource.get(), (CatalogRootItemMapper) this.cacheSource.get(), (CatalogMapper) this.sessionSource.get(), (ArticleMapper) this.analyticsSource.get(), (ContentMapper) this.authSource.get(), (StringResolver) this.networkSource.get());
			// Every mode other than 0 lands here, negative values included.
			default:
				return new PurchaseViewModel((IssuesRepository) this.productSource.get(), (BillingManager) this.layoutSource.get(), (AppConfiguration) this.settingsSource.get(), (PurchaseRequestSender) this.cacheSource.get(), (StringResolver) this.sessionSource.get(), (AppSettings) this.analyticsSource.get(), (PaymentFlowFactory) this.authSource.get(), (CompositeAnalyticsTracker) this.networkSource.get());
		}
	}
}
