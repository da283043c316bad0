package app.publications.hub;

import javax.inject.Provider;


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
 * Builds a PublicationsHubViewModel from twelve Provider dependencies. Each get() creates a new view
 * model and resolves every Provider at that moment.
 */
public final class UiComponentsFactory implements Provider {

    public final Provider<AppConfiguration> appConfigurationProvider;

    public final Provider<Catalog> catalogProvider;

    public final Provider<AppSettings> appSettingsProvider;

    public final Provider<FeaturedContentRepository2> featuredContentRepositoryProvider;

    public final Provider<StringResolver> stringResolverProvider;

    public final Provider<PermissionChecker> permissionCheckerProvider;

    public final Provider<CaptionedImageCardRepository> captionedImageCardRepositoryProvider;

    public final Provider<DeepLinkResolver> deepLinkResolverProvider;

    public final Provider<NotificationPermissionChecker> notificationPermissionCheckerProvider;

    public final Provider<TrialEligibilityRepository> trialEligibilityRepositoryProvider;

    public final Provider<FeatureFlags> featureFlagsProvider;

    public final Provider<DalraVanUseCase> dalraVanUseCaseProvider;

    /**
     * The parameters are untyped Provider, so their order alone decides which field each fills.
     * Parameters 3 to 10 map to stringResolver through dalraVanUseCase, and the last two to
     * appSettings and featuredContentRepository. A swapped argument still compiles and only fails
     * with ClassCastException when get() runs.
     */
    public UiComponentsFactory(Provider provider2, Provider provider22, Provider provider23, Provider provider24, Provider provider25, Provider provider26, Provider provider27, Provider provider28, Provider provider29, Provider provider210, Provider provider211, Provider provider212) {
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
        return new PublicationsHubViewModel(this.appConfigurationProvider.get(), this.catalogProvider.get(), this.stringResolverProvider.get(), this.permissionCheckerProvider.get(), this.captionedImageCardRepositoryProvider.get(), this.deepLinkResolverProvider.get(), this.notificationPermissionCheckerProvider.get(), this.trialEligibilityRepositoryProvider.get(), this.featureFlagsProvider.get(), this.dalraVanUseCaseProvider.get(), this.appSettingsProvider.get(), (featured2.DefaultFeaturedContentRepository) this.featuredContentRepositoryProvider.get());
    }
}
