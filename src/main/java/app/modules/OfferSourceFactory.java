package app.modules;

import app.config2.ServerClient;
import app.info.GeneralAppInfo;

import purchase3.PurchaseReporter;

import javax.inject.Provider;

/** A factory of the purchase graph app.di2.AppComponent: builds the purchase reporter from the server client and the general app info. */
public final class OfferSourceFactory implements dagger.internal.Factory<PurchaseReporter> {
    public final Provider<?> serverClientProvider;
    public final Provider<?> generalAppInfoProvider;

    public OfferSourceFactory(Provider<?> serverClientProvider, Provider<?> generalAppInfoProvider) {
        this.serverClientProvider = serverClientProvider;
        this.generalAppInfoProvider = generalAppInfoProvider;
    }

    @Override
    public PurchaseReporter get() {
        return new PurchaseReporter((ServerClient) serverClientProvider.get(), (GeneralAppInfo) generalAppInfoProvider.get());
    }
}
