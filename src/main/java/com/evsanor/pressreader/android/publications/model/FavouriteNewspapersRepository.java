/*
 * Keeps a LiveData flag that says whether the active service has any favourite newspapers. The
 * constructor subscribes to bus events. Service, refresh, newspaper, favourites and catalog events
 * each call loadIfHasService. That method copies the service's favourite ids into the filter and
 * asks FilteredNewspapersRepository for the matching newspapers. Each result, whether returned or
 * delivered through the callback, becomes a Resource<Boolean>. The owner must call clear when
 * done.
 */
package com.evsanor.pressreader.android.publications.model;

import androidx.lifecycle.LiveData;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import display.DisplayUtils;
import bus.EventBus;
import app.access.Resource;
import app.reader.client.android.core.catalog.Newspaper;
import app.reader.client.android.core.events.CatalogLoadedEvent;
import app.reader.client.android.core.events.FavouriteToggledEvent;
import app.reader.client.android.core.events.FavouritesChangedEvent;
import app.reader.client.android.core.events.NewspapersUpdatedEvent;
import app.reader.toolbar.ServiceChangedEvent;
import app.reader.client.android.core.events.ServiceRefreshEvent;
import app.reader.client.android.core.utils.CatalogUtils;
import services.ServiceLocator;

import java.util.List;

import t0.p.o;

import z0.c.d0.a;
import z0.c.e0.d;

public final class FavouriteNewspapersRepository {
    /**
     * Mutable backing holder. Callers only see it as read-only LiveData through
     * getHasFavouriteNewspapers.
     */
    public o<Resource<Boolean>> _hasFavouriteNewspapers;
    /**
     * This is the caller's object, not a copy: every load overwrites its cids with the current
     * favourites.
     */
    public final NewspaperFilter filter;
    public final FilteredNewspapersRepository filteredNewspapersRepository;
    public final a subscription;

    public FavouriteNewspapersRepository(NewspaperFilter filter) {
        this.filter = filter;
        this.subscription = new a();
        this.filteredNewspapersRepository = new FilteredNewspapersRepository();
        this._hasFavouriteNewspapers = new o<>();
        // Each event below is routed through m before being handled. The handle returned by o goes
        // to subscription.c, so clear can release it through subscription.d.
        this.subscription.c(EventBus.INSTANCE.listen(ServiceChangedEvent.class).m(z0.c.c0.a.a.a()).o(new d<ServiceChangedEvent>() {
            @Override
            public final void accept(ServiceChangedEvent event) {
                loadIfHasService();
            }
        }));
        this.subscription.c(EventBus.INSTANCE.listen(ServiceRefreshEvent.class).m(z0.c.c0.a.a.a()).o(new d<ServiceRefreshEvent>() {
            @Override
            public final void accept(ServiceRefreshEvent event) {
                loadIfHasService();
            }
        }));
        this.subscription.c(EventBus.INSTANCE.listen(NewspapersUpdatedEvent.class).m(z0.c.c0.a.a.a()).o(new d<NewspapersUpdatedEvent>() {
            @Override
            public final void accept(NewspapersUpdatedEvent event) {
                loadIfHasService();
            }
        }));
        this.subscription.c(EventBus.INSTANCE.listen(FavouritesChangedEvent.class).m(z0.c.c0.a.a.a()).o(new d<FavouritesChangedEvent>() {
            @Override
            public final void accept(FavouritesChangedEvent event) {
                loadIfHasService();
            }
        }));
        this.subscription.c(EventBus.INSTANCE.listen(CatalogLoadedEvent.class).m(z0.c.c0.a.a.a()).o(new d<CatalogLoadedEvent>() {
            @Override
            public final void accept(CatalogLoadedEvent event) {
                loadIfHasService();
            }
        }));
        // A favourite toggle does not reload. It only applies N to the flag holder.
        this.subscription.c(EventBus.INSTANCE.listen(FavouriteToggledEvent.class).m(z0.c.c0.a.a.a()).o(new d<FavouriteToggledEvent>() {
            @Override
            public final void accept(FavouriteToggledEvent event) {
                e.c.c.a.a.N(_hasFavouriteNewspapers);
            }
        }));
        // The same N call runs once before the first load.
        e.c.c.a.a.N(this._hasFavouriteNewspapers);
        // The first load runs here, so the flag gets a value without waiting for an event.
        loadIfHasService();
    }

    public final NewspaperFilter getFilter() {
        return this.filter;
    }

    public final LiveData<Resource<Boolean>> getHasFavouriteNewspapers() {
        return this._hasFavouriteNewspapers;
    }

    private final void loadIfHasService() {
        // When there is no active service, nothing loads and the flag keeps its last value.
        Service service = ServiceLocator.getInstance().getServiceManager().getActiveService();
        if (service != null) {
            load(service);
        }
    }

    private final void load(Service service) {
        // The ids must be set before the lookup so that the filter matches the current favourites.
        this.filter.cids = CatalogUtils.getFavourites(service);
        // A result can arrive two ways. The returned Resource is handled below when it is not
        // null. The callback updates the flag and then clears the filtered repository's state.
        Resource<List<Newspaper>> res = this.filteredNewspapersRepository.loadForFilterIfNeeded(this.filter, it -> {
            updateHasFavouriteNewspapers(it);
            this.filteredNewspapersRepository.clear();
            return j0.o.a;
        });
        if (res != null) {
            updateHasFavouriteNewspapers(res);
        }
    }

    /**
     * Tear-down for the owner: it calls d on subscription and clears the inner repository.
     */
    public final void clear() {
        this.subscription.d();
        this.filteredNewspapersRepository.clear();
    }

    private final void updateHasFavouriteNewspapers(Resource<? extends List<? extends Newspaper>> res) {
        // The flag is true only for a successful resource with a non-empty list. For example, a
        // success with an empty list gives false, and so does a failed resource. withData wraps
        // the boolean in a Resource built from res.
        boolean hasFavouriteNewspapers = DisplayUtils.isSuccess(res) && res.getData() != null && !res.getData().isEmpty();
        this._hasFavouriteNewspapers.m(res.withData(Boolean.valueOf(hasFavouriteNewspapers)));
    }
}
