/*
 * Dagger factory that assembles a PaymentFlowFactory from seven injected providers. The
 * constructor only stores the providers, and nothing is resolved until get(). Then each provider
 * is asked for its object in field order, and the results are passed by position to the
 * PaymentFlowFactory constructor.
 */
package app.payment;

import app.factories.AppSettings;

import app.factories.AppConfiguration;

import app.bundles.status.BundleRepository;

import io.BillingManager;

import dagger.internal.Factory;

import app.issues3.SubscriptionRepository;

import app.issues3.UserProfileRepository;

import app.remote.TrialEligibilityLoader;

import javax.inject.Provider;
/**
 * Creates a new PaymentFlowFactory on every get() call; no instance is cached.
 */
public final class ReaderViewModelFactory implements Factory {
    /**
     * Each provider's type, not its field name, tells what it supplies: this one gives a
     * BundleRepository, and the six below follow their own types in the same way.
     */
    public final Provider<BundleRepository> userRepository;
    public final Provider<SubscriptionRepository> purchaseRepository;
    public final Provider<TrialEligibilityLoader> catalogRepository;
    public final Provider<BillingManager> storageManager;
    public final Provider<AppConfiguration> userSettings;
    public final Provider<UserProfileRepository> purchaseService;
    public final Provider<AppSettings> appSettings;

    /**
     * Raw Provider parameters go into typed fields unchecked, so a provider of the wrong type only
     * fails when get() uses its result.
     */
    public ReaderViewModelFactory(javax.inject.Provider userRepository, javax.inject.Provider purchaseRepository, javax.inject.Provider catalogRepository, javax.inject.Provider storageManager, javax.inject.Provider userSettings, javax.inject.Provider purchaseService, javax.inject.Provider appSettings) {
        this.userRepository = userRepository;
        this.purchaseRepository = purchaseRepository;
        this.catalogRepository = catalogRepository;
        this.storageManager = storageManager;
        this.userSettings = userSettings;
        this.purchaseService = purchaseService;
        this.appSettings = appSettings;
    }

    @Override
    public final Object get() {
        // Each provider is called once per get(), in this order; one that scopes its result may
        // still return a shared instance.
        BundleRepository userRepository = this.userRepository.get();
        SubscriptionRepository purchaseRepository = this.purchaseRepository.get();
        TrialEligibilityLoader catalogRepository = this.catalogRepository.get();
        BillingManager storageManager = this.storageManager.get();
        AppConfiguration userSettings = this.userSettings.get();
        UserProfileRepository purchaseService = this.purchaseService.get();
        AppSettings appSettings = this.appSettings.get();
        // Arguments are passed by position in the same order as the fields, from bundle repository
        // through app settings.
        return new PaymentFlowFactory(userRepository, purchaseRepository, catalogRepository, storageManager, userSettings, purchaseService, appSettings);
    }
}
