/*
 * Supplies the tag state that DownloadController exposes and keeps all of it in the shared
 * Dispatchers.INSTANCE object: the error, availability and loading subjects, and the list of
 * loaded tags. Availability is worked out from connectivity, sign-in and account flags on every
 * call. Refresh is handed to Dispatchers. runWhenReady sends one of two personalization requests
 * for an interest id and subscribes a pair of handlers that carry the runnable.
 */
package app.tags;

import app.access.ErrorCallback;
import app.account3.CallbackConsumer;
import app.account3.DispatchRunnable;
import app.actions2.RouterConsumer;
import app.billing.tasks.ServiceHolder;
import app.di4.AppContainer;
import app.model3.Interest;
import io.reactivex.Single;
import app.state2.DownloadController;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ServiceRequest;
import observers.ObserverPair;
import io.reactivex.internal.operators.single.SingleToObservable;
import java.util.Iterator;
import subjects.StateSubject;
import io.reactivex.ObservableSource;

public final class TagStore extends DownloadController {

    /**
     * This is a shared singleton, so every TagStore reads and refreshes the same subjects and
     * tags.
     */
    public final Dispatchers store = Dispatchers.INSTANCE;

    @Override
    public StateSubject<ErrorCallback<Throwable>> getErrorSubject() {
        return store.errorSubject;
    }

    @Override
    public boolean isAvailable() {
        // Being offline is enough to report available; online, it also needs sign-in, enabled
        // features and an unrestricted account.
        return AppContainer.instance().getConnectivity().isOffline() ||
                (AppContainer.instance().getPressReaderCore().isSignedIn() && AppContainer.instance().getAppInfo().features.enabled && !AppContainer.instance().getAppInfo().account.restricted);
    }

    @Override
    public boolean isSupported(int i) {
        // True when one of the loaded tags carries this interest id
        Iterator<?> it = store.tags.iterator();
        Object next;
        // A linear scan that stops at the first Interest with a matching interestId; next stays
        // null only when the iterator runs out, so an empty list gives false.
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (((Interest) next).interestId == i) {
                break;
            }
        }
        return next != null;
    }

    @Override
    public StateSubject<Boolean> getAvailableSubject() {
        return store.availableSubject;
    }

    @Override
    public StateSubject<Boolean> getLoadingSubject() {
        return store.loadingSubject;
    }

    @Override
    public void refresh() {
        Dispatchers.refresh(store);
    }

    @Override
    public void runWhenReady(int interestId, Runnable runnable, boolean isFollowed) {
        Service service = ServiceHolder.getService();
        Dispatchers dispatchers = store;
        // Without a service neither request is sent and the runnable is never handed on.
        if (service != null) {
            if (isFollowed) {
                String obj = String.valueOf(interestId);
                ServiceRequest serviceRequest = new ServiceRequest(service, "personalization/v1/user/tags");
                // In this branch the id travels as the request's query rather than in the path.
                serviceRequest.query = obj;
                Single request = serviceRequest.toSingle();
                Single single = request;
                SingleToObservable<String> requestObservable = new SingleToObservable<>(single);
                ObservableSource source = requestObservable;
                // The runnable reaches the subscription only through RunnableCallback, so when it
                // runs depends on that callback and the consumer wrapping it.
                DispatchRunnable dispatchRunnable = new DispatchRunnable(2, dispatchers);
                RunnableCallback runnableCallback = new RunnableCallback(runnable);
                CallbackConsumer callbackConsumer = new CallbackConsumer(10, runnableCallback);
                source.subscribe(new ObserverPair(dispatchRunnable, callbackConsumer));

            } else {
                // Here the id is appended to the path, the dispatchers go to StoreConsumer, and
                // the runnable is wrapped in RunnableErrorCallback.
                Single request = new ServiceRequest(service, "personalization/v1/user/tags/" + interestId).toSingleGet();
                Single single = request;
                SingleToObservable<String> requestObservable = new SingleToObservable<>(single);
                ObservableSource source = requestObservable;
                StoreConsumer storeConsumer = new StoreConsumer(dispatchers);
                RunnableErrorCallback errorCallback = new RunnableErrorCallback(runnable);
                RouterConsumer routerConsumer = new RouterConsumer(5, errorCallback);
                source.subscribe(new ObserverPair(storeConsumer, routerConsumer));
            }
        }
    }
}
