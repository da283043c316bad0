/*
 * Keeps the user's news-digest and promo email opt-ins and sends both to the server whenever one
 * checkbox changes. `onOptionSelected` builds the request from the changed option's new value and
 * the other option's stored value, then delivers the result on the main thread. Its subscription
 * is kept in `disposables`, which `onCleared` disposes. Success runs `SettingsSaveTask`. Failure
 * logs the error and emits the option with its previous state through `eventChannel`, read by
 * collectors as `eventFlow`.
 */
package app.authorization

import analytics3.CompositeAnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog3.FunctionConsumer
import app.remote.AccountRequests
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import logging.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.android.schedulers.AndroidSchedulers
class EmailConsentViewModel(
    serviceManager: ServiceManager,
    val analyticsTracker: CompositeAnalyticsTracker,
) : ViewModel() {

    /**
     * These are the values sent for whichever option did not change in a request.
     */
    var newsOptIn = false
    var promoOptIn = false

    val disposables = CompositeDisposable()
    val service: Service = serviceManager.currentService()

    /**
     * `CONFLATED` keeps only the newest unread event, so two failures before a collector reads
     * leave only the second.
     */
    val eventChannel = Channel<Pair<EmailConsentOption, Boolean>>(Channel.CONFLATED)
    val eventFlow = eventChannel.receiveAsFlow()

    override fun onCleared() {
        disposables.dispose()
    }

    fun onOptionSelected(option: EmailConsentOption, isChecked: Boolean) {
        val featureName = when (option) {
            EmailConsentOption.NEWS -> "newsdigest"
            EmailConsentOption.PROMO -> "promo"
        }

        // Example: unchecking PROMO while `newsOptIn` is true sends promo=false and news=true.
        val requestPromoOptIn = if (option == EmailConsentOption.PROMO) {
            isChecked
        } else {
            promoOptIn
        }

        val requestNewsOptIn = if (option == EmailConsentOption.NEWS) {
            isChecked
        } else {
            newsOptIn
        }

        val request = AccountRequests.updateNotificationSettings(
            service,
            requestPromoOptIn,
            requestNewsOptIn
        )
            .observeOn(AndroidSchedulers.mainThread())

        val successConsumer = SettingsSaveTask(
            target = this,
            analyticsName = featureName,
            enabled = isChecked,
            option = option
        )

        // On failure the option is reported back with its previous state
        val errorConsumer: (Any?) -> Unit = { e ->
            Logger.log.exception(e as Throwable)
            viewModelScope.launch {
                // The event is sent in `viewModelScope`, so the send is cancelled if the model is
                // cleared first.
                eventChannel.send(option to !isChecked)
            }
        }

        val resultConsumer = FunctionConsumer(2, errorConsumer)

        // `resultConsumer` is the error handler and `successConsumer` the completion action of
        // this observer.
        val requestDisposable = CallbackCompletableObserver(resultConsumer, successConsumer)
        request.subscribe(requestDisposable)
        // Keeping the observer here lets `onCleared` cancel a request still in flight.
        disposables += requestDisposable
    }

    enum class EmailConsentOption {
        NEWS, PROMO
    }
}
