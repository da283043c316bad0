package app.publications.hub;

import app.catalog2.Provider;
import app.catalog2.Provider2;

import inject.Lazy;

import app.factories.AppConfiguration;
import app.factories.AppSettings;
import catalog2.Catalog;
import app.access.StringResolver;
import app.permission.PermissionChecker;
import app.catalog5.CaptionedImageCardRepository;
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver;
import notifications.NotificationPermissionChecker;
import app.trial.TrialEligibilityRepository;
import app.preferences.FeatureFlags;
import app.garmelor.DalraVanUseCase;
import featured2.FeaturedContentRepository2;

/**
 * Builds a PublicationsHubViewModel from twelve Lazy dependencies. Each get() creates a new view
 * model and resolves every Lazy at that moment.
 */
public final class UiComponentsFactory implements Provider {

    public final Lazy<AppConfiguration> appConfigurationProvider;

    public final Lazy<Catalog> catalogProvider;

    public final Lazy<AppSettings> appSettingsProvider;

    public final Lazy<FeaturedContentRepository2> featuredContentRepositoryProvider;

    public final Lazy<StringResolver> stringResolverProvider;

    public final Lazy<PermissionChecker> permissionCheckerProvider;

    public final Lazy<CaptionedImageCardRepository> captionedImageCardRepositoryProvider;

    public final Lazy<DeepLinkResolver> deepLinkResolverProvider;

    public final Lazy<NotificationPermissionChecker> notificationPermissionCheckerProvider;

    public final Lazy<TrialEligibilityRepository> trialEligibilityRepositoryProvider;

    public final Lazy<FeatureFlags> featureFlagsProvider;

    public final Lazy<DalraVanUseCase> dalraVanUseCaseProvider;

    /**
     * The parameters are untyped Provider2, so their order alone decides which field each fills.
     * Parameters 3 to 10 map to stringResolver through dalraVanUseCase, and the last two to
     * appSettings and featuredContentRepository. A swapped argument still compiles and only fails
     * with ClassCastException when get() runs.
     */
    public UiComponentsFactory(Provider2 provider2, Provider2 provider22, Provider2 provider23, Provider2 provider24, Provider2 provider25, Provider2 provider26, Provider2 provider27, Provider2 provider28, Provider2 provider29, Provider2 provider210, Provider2 provider211, Provider2 provider212) {
        this.appConfigurationProvider = provider2;
        this.catalogProvider = provider22;
        this.stringResolverProvider = provider23;
        this.permissionCheckerProvider = provider24;
        this.captionedImageCardRepositoryProvider = provider25;
        this.deepLinkResolverProvider = provider26;
        this.notificationPermissionCheckerProvider = provider27;
        this.trialEligibilityRepositoryProvider = provider28;
        this.featureFlagsProvider = provider29;
        this.dalraVanUseCaseProvider = provider210;
        this.appSettingsProvider = provider211;
        this.featuredContentRepositoryProvider = provider212;
    }

    @Override
    public final Object get() {
        // The argument order must match the PublicationsHubViewModel constructor: appSettings and
        // featuredContentRepository come last, after dalraVanUseCase.
        return new PublicationsHubViewModel(this.appConfigurationProvider.get(), this.catalogProvider.get(), this.stringResolverProvider.get(), this.permissionCheckerProvider.get(), this.captionedImageCardRepositoryProvider.get(), this.deepLinkResolverProvider.get(), this.notificationPermissionCheckerProvider.get(), this.trialEligibilityRepositoryProvider.get(), this.featureFlagsProvider.get(), this.dalraVanUseCaseProvider.get(), this.appSettingsProvider.get(), this.featuredContentRepositoryProvider.get());
    }
}
