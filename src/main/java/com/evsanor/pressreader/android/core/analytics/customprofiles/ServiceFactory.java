/*
 * A Dagger factory that builds one of three types according to the kind fixed at construction.
 * Each get call asks the provider for the single dependency and returns a new instance. Kind 0
 * builds CustomProfileAnalytics from a Context, kind 1 builds SubscriptionViewModel from a
 * StringResolver, and any other kind builds BookRepositoryHolder from a Catalog. The provider must
 * supply the matching type.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

import app.access.StringResolver;
import catalog2.Catalog;
import app.library.sync.BookRepositoryHolder;
import app.subscriptions.SubscriptionViewModel;

public final class ServiceFactory implements dagger.internal.Factory {
    public final int kind;
    public final javax.inject.Provider provider;

    public ServiceFactory(javax.inject.Provider provider, int i) {
        this.kind = i;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        javax.inject.Provider provider = this.provider;
        switch (i) {
            case 0:
                return new CustomProfileAnalytics((Context) provider.get());
            case 1:
                return new SubscriptionViewModel((StringResolver) provider.get());
            default:
                return new BookRepositoryHolder((Catalog) provider.get());
        }
    }
}
