/*
 * Deferred action that, when run, records navigation to a collection and starts loading that
 * collection's articles. Its only state is the OnlineCollectionLoader passed to the constructor.
 * That loader is stored as Object and cast back in run, so run reads its service and
 * collectionStore at call time.
 */
package app.features;

import com.evsanor.pressreader.android.core.Service;
import logging.ErrorLogger;

import app.actions2.ServiceEventConsumer2;
import app.auth.MultiActionConsumer;
import app.di4.AppContainer;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleDoOnSuccess;
import functional.Action;

import app.articlecomments.CollectionsRepository;

import app.collections.CollectionLoader;
import app.collections.OnlineCollectionLoader;
import io.reactivex.internal.observers.ConsumerSingleObserver;

public final class PurchaseTask implements Action {
    public final Object state;

    @Override
    public final void run() {
        OnlineCollectionLoader collectionLoader = (OnlineCollectionLoader) this.state;
        AppContainer.instance().getAnalyticsTracker().onNavigate(collectionLoader.collectionStore);
        Service service = collectionLoader.service;
        String title = collectionLoader.collectionStore.getTitle();
        // The request is keyed by the loader's service and the store's title; nothing is sent
        // until subscribe below.
        Single requestArticleCollections = CollectionsRepository.Companion.requestArticleCollections(service, title);
        MultiActionConsumer multiActionConsumer = new MultiActionConsumer(4, collectionLoader);
        // On success, the MultiActionConsumer receives the result before the observer's success
        // consumer does; failures go to the ErrorLogger.
        new SingleDoOnSuccess(requestArticleCollections, multiActionConsumer).subscribe(new ConsumerSingleObserver(new ServiceEventConsumer2(3), new ErrorLogger(1)));
    }

    public PurchaseTask(OnlineCollectionLoader collectionLoader) {
        this.state = collectionLoader;
    }
}
