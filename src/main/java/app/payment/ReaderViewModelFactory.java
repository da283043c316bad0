package app.payment;

import app.factories.AppSettings;

import app.factories.AppSettings;

import catalog.CatalogRepository;

import io.StorageManager;

import dagger.internal.Factory;

import purchase.PurchaseRepository;

import purchase.PurchaseService;

import app.library.MyLibraryCatalog;

import javax.inject.Provider;
/**
 * Creates a new ReaderViewModel on every get() call; no instance is cached.
 */
public final class ReaderViewModelFactory implements Factory {
    public final Provider<MyLibraryCatalog> userRepository;
    public final Provider<PurchaseRepository> purchaseRepository;
    public final Provider<CatalogRepository> catalogRepository;
    public final Provider<StorageManager> storageManager;
    public final Provider<AppSettings> userSettings;
    public final Provider<PurchaseService> purchaseService;
    public final Provider<AppSettings> appSettings;

    /**
     * Parameters are kept as given, without null checks; nothing is resolved until get().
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
        // All seven dependencies are fetched fresh on each call, in field order, before the view
        // model is built.
        MyLibraryCatalog userRepository = this.userRepository.get();
        PurchaseRepository purchaseRepository = this.purchaseRepository.get();
        CatalogRepository catalogRepository = this.catalogRepository.get();
        StorageManager storageManager = this.storageManager.get();
        AppSettings userSettings = this.userSettings.get();
        PurchaseService purchaseService = this.purchaseService.get();
        AppSettings appSettings = this.appSettings.get();
        // The view model receives the dependencies positionally, in the same order they were
        // fetched.
        return new ReaderViewModel(userRepository, purchaseRepository, catalogRepository, storageManager, userSettings, purchaseService, appSettings);
    }
}
