/*
 * Exposes a service's subscription list, a loading flag and error events as LiveData. loadIxnoTor
 * refreshes all subscriptions, keeps the ones for the selected service sorted by title, and posts
 * them. updateSubscription removes one subscription in the background, then either drops it from
 * the posted list or posts an error dialog with a retry. Results are observed on the main thread,
 * as LiveData.setValue requires. Each subscription is added to a CompositeDisposable.
 */
package app.subscriptions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import app.access.ErrorAction
import app.access.ErrorEvent
import app.access.Resource
import app.access.StringResolver
import app.account3.ResourceConsumer
import app.actions2.SwitchConsumer
import app.actions2.SwitchConsumer2
import app.di4.AppContainer
import app.subscription.SubscriptionManager
import app.ui.support.toResourceConnectionError
import ixnotor.IxnoTorSubscription
import java.util.Collections as CollectionSorter
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.hc.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.operators.completable.CompletableFromAction
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.observers.ConsumerSingleObserver

class SubscriptionViewModel(
    private val resourcesManager: StringResolver,
) : ViewModel() {

    /**
     * Set before loadIxnoTor; if no service is found for it, loading does nothing.
     */
    var serviceId: Long? = null

    /**
     * Goes to Loading, then to Success with the filtered list or to a connection error.
     */
    val subscriptionsState = MutableLiveData<Resource<List<IxnoTorSubscription>>>()
    /**
     * True only while updateSubscription's removal is in flight.
     */
    val isLoading = MutableLiveData<Boolean>()
    val errorState = MutableLiveData<ErrorEvent>()

    private val disposables = CompositeDisposable()

    /**
     * Keeps subscriptions whose serviceName equals the service's name, sorts them by title and
     * posts a Success. For example, names [A, B, A] for service A leave two entries.
     */
    private class ServiceFilter(
        private val service: Service,
        private val viewModel: SubscriptionViewModel,
    ) : Function1<List<IxnoTorSubscription>, Unit> {
        override fun invoke(ixnoTorSubscriptions: List<IxnoTorSubscription>) {
            val subscriptions = ArrayList<IxnoTorSubscription>()
            for (subscription in ixnoTorSubscriptions) {
                if (service.name == subscription.serviceName) {
                    subscriptions.add(subscription)
                }
            }

            CollectionSorter.sort(subscriptions, ComparatorAdapter(SubscriptionDateComparator))

            val data = Resource.Success(subscriptions, false)
            viewModel.subscriptionsState.setValue(data)
        }
    }

    fun loadIxnoTor() {
        val service = AppContainer.getInstance().pressReaderCore.findServiceById(serviceId) ?: return

        // Posted before the request so observers can show progress until a success or an error
        // replaces it.
        subscriptionsState.value = Resource.Loading()

        val single = SubscriptionManager.refreshSubscriptions()
            .observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver(SwitchConsumer(4) { ServiceFilter(service, this)(it as List<IxnoTorSubscription>) }, SwitchConsumer2(5) { error ->
                subscriptionsState.value = (error as Throwable).toResourceConnectionError(resourcesManager)
            })
        single.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Removes the given subscription: SubscriptionRunnable kind 0 calls removeSubscription on an
     * io thread, then RemoveSubscriptionRunnable drops it from the posted list. On error, the
     * loading flag is cleared and an ErrorEvent is posted.
     */
    fun updateSubscription(ixnoTorSubscription: IxnoTorSubscription) {
        isLoading.value = true

        val completable = CompletableFromAction(SubscriptionRunnable(0, ixnoTorSubscription))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val onComplete = RemoveSubscriptionRunnable(this, ixnoTorSubscription)
        val observer = CallbackCompletableObserver(
            ResourceConsumer(4) { throwable: Any? ->
                isLoading.value = false

                // Retry runs ActionRunnable kind 0, which calls updateSubscription again with the
                // same subscription.
                val retryAction = ActionRunnable(0, this, ixnoTorSubscription)
                errorState.value = ErrorEvent(
                    title = resourcesManager.resolveString(R.string.error_dialog_title),
                    message = if (throwable !is ResponseException) {
                        resourcesManager.resolveString(R.string.error_connection)
                    } else {
                        throwable.message ?: resourcesManager.resolveString(R.string.error_contacting_server)
                    },
                    positiveAction = ErrorAction(
                        resourcesManager.resolveString(R.string.btn_retry),
                        retryAction,
                    ),
                    negativeAction = ErrorAction(
                        resourcesManager.resolveString(R.string.btn_cancel),
                        null,
                    ),
                )
            },
            onComplete,
        )
        completable.subscribe(observer)
        disposables.add(observer)
    }
}
