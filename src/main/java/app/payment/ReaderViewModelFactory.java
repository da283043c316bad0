package app.payment;

import app.factories.AppSettings;

import app.factories.AppSettings;

import catalog.CatalogRepository;

import io.StorageManager;

import pw.c_2;

import pw.e_2;

import purchase.PurchaseRepository;

import purchase.PurchaseService;

import app.library.MyLibraryCatalog;

import xx.a_2;

/**
 * Creates a new ReaderViewModel on every get() call; no instance is cached.
 */
public final class ReaderViewModelFactory implements c_2 {
    public final a_2<MyLibraryCatalog> userRepository;
    public final a_2<PurchaseRepository> purchaseRepository;
    public final a_2<CatalogRepository> catalogRepository;
    public final a_2<StorageManager> storageManager;
    public final a_2<AppSettings> userSettings;
    public final a_2<PurchaseService> purchaseService;
    public final a_2<AppSettings> appSettings;

    /**
     * Parameters are kept as given, without null checks; nothing is resolved until get().
     */
    public ReaderViewModelFactory(e_2 userRepository, e_2 purchaseRepository, e_2 catalogRepository, e_2 storageManager, e_2 userSettings, e_2 purchaseService, e_2 appSettings) {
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
