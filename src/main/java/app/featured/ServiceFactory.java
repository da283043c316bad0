/*
 * Provider that builds one of four objects around the value of its single wrapped provider, picked
 * by id. Each get creates a new instance.
 */
package app.featured;

import app.access.ServiceReachabilityManager;
import app.account.AccountItemMapper;
import catalog2.Catalog;
import app.catalog7.RecommendedPublicationDao;
import app.config2.ServerClient;
import app.library.sync.RemoteBooksRepositoryHolder;

import javax.inject.Provider;

import purchase3.PurchaseRequestSender;

public final class ServiceFactory implements Provider {
    public final int id;
    public final Provider provider;

    public ServiceFactory(Provider provider, int id) {
        this.id = id;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        // Id 0 builds a FeaturedDaoDataSource, 1 an AccountItemMapper, 2 a PurchaseRequestSender,
        // and any other id a RemoteBooksRepositoryHolder. The provider must yield the matching
        // type, or the cast throws ClassCastException.
        switch (id) {
            case 0:
                return new FeaturedDaoDataSource((RecommendedPublicationDao) provider.get());
            case 1:
                return new AccountItemMapper((ServiceReachabilityManager) provider.get());
            case 2:
                return new PurchaseRequestSender((ServerClient) provider.get());
            default:
                return new RemoteBooksRepositoryHolder((Catalog) provider.get());
        }
    }
}
