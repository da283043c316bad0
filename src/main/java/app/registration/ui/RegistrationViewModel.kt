/*
 * Drives the registration screen's state. A DataProvided action builds an authentication payload
 * from device details and the submitted field configs and sends it on an IO thread. It reports the
 * outcome through setState: Failed with the error on failure, Failed with null on completion. The
 * running observer is kept in subscription so that onCleared can dispose it. A Cancelled action
 * posts a navigation event for the current service.
 */
package app.registration.ui

import android.text.TextUtils
import analytics3.CompositeAnalyticsTracker
import app.disposables.RxDisposables
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.factories.DeviceInfo
import app.catalog.ErrorAdapter
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.Single
import app.remote.HttpRequestHelper
import app.remote.ResponseMapper
import app.remote.SignUpResponseMapper
import app.remote.SwitchCallable
import app.rx.SubjectHolder
import app.viewmodel.BaseViewModel
import app.viewmodel.Event
import app.reader.toolbar.ToolbarEvent as NavigationMenu
import app.billing.tasks.ServiceHolder
import io.reactivex.schedulers.Schedulers
import com.evsanor.pressreader.android.core.ServiceManager
import java.util.Locale
import app.di4.AppContainer
import io.reactivex.internal.observers.CallbackCompletableObserver

class RegistrationViewModel(
    val analyticsService : CompositeAnalyticsTracker,
    val appConfiguration : AppConfiguration,
    val generalInfo      : DeviceInfo,
    val userSettings     : AppSettings,
    val serviceManager   : ServiceManager
) : BaseViewModel<RegistrationAction, RegistrationStatus, Event>() {

    var subscription     : CallbackCompletableObserver? = null

    override fun onCleared() {
        subscription?.let { RxDisposables.dispose(it) }
    }
    /**
     * RegistrationFormListener reads this to decide whether the sign-in extras start from the
     * fragment's arguments.
     */
    var hasArguments     : Boolean = false

    var isSubmitted      : Boolean = false
    var isCreated        : Boolean = false
    var isRestored       : Boolean = false

    // Presentation flags the screen takes from its arguments.
    var showSkipButton        : Boolean = false
    var navigateToTrialDialog : Boolean = false
    var returnToPayment       : Boolean = false
    var requestedForResult    : Boolean = false

    override fun createInitialState(): RegistrationStatus {
        return RegistrationStatus.Initial
    }

    override fun handleAction(action: RegistrationAction) {
        when (action) {
            is RegistrationAction.DataProvided -> {
                // This flag picks both the endpoint name and the response mapper below, so the two
                // always match.
                val useSignUp = appConfiguration.clientConfig.enabled
                val layoutConfigs = action.model
                val deviceInfo = generalInfo
                val activation = ServiceHolder.getCurrentService()
                val request = HttpRequestHelper(
                    if (useSignUp) "sign-up" else "register-account",
                    true
                ).apply { includeClientInfo = false }
                val doc = StringBuilder()
                // Each entry becomes a tag pair: device-username with value x gives
                // <device-username>x</device-username>.
                doc.append(String.format("<%1\$s>%2\$s</%1\$s>", "device-username",
                    TextUtils.htmlEncode(deviceInfo.deviceIdSource)))
                doc.append(String.format("<%1\$s>%2\$s</%1\$s>", "carrier-id",
                    TextUtils.htmlEncode(deviceInfo.carrierName)))
                // Unlike its neighbours, this entry is formatted with Locale.US and is not
                // HTML-encoded.
                doc.append(String.format(Locale.US, "<%1\$s>%2\$s</%1\$s>", "client-number",
                    deviceInfo.getDeviceIdHashCode()))
                // With no current service, the activation number is written as an empty tag.
                doc.append(String.format("<%1\$s>%2\$s</%1\$s>", "activation-number",
                    (if (activation != null) activation.activationId else "")))
                doc.append("<advertising-id>" + deviceInfo.remoteAffiliation + "</advertising-id>")
                doc.append("<vendor-id>" + deviceInfo.androidId + "</vendor-id>")
                for (i in 0 until layoutConfigs.size()) {
                    val field = layoutConfigs.valueAt(i)
                    val fieldValue = field.value
                    // Empty or null values are skipped. The rest are written under their config
                    // tag and HTML-encoded, so "a<b" becomes "a&lt;b".
                    if (!TextUtils.isEmpty(fieldValue)) {
                        doc.append(String.format("<%1\$s>%2\$s</%1\$s>", field.tag,
                            TextUtils.htmlEncode(fieldValue)))
                    }
                }
                // The whole sequence is wrapped once, giving <authentication>…</authentication> as
                // the request's extra payload.
                request.extraPayload = String.format("<%1\$s>%2\$s</%1\$s>", "authentication",
                    doc.toString())
                // The callable runs on the IO scheduler only when the observer subscribes below.
                val single = SingleFromCallable(SwitchCallable(0, request, activation))
                    .subscribeOn(Schedulers.io())
                val completable = if (useSignUp) {
                    io.reactivex.internal.operators.single.SingleFlatMapCompletable(single, SignUpResponseMapper())
                } else {
                    io.reactivex.internal.operators.single.SingleFlatMapCompletable(single, ResponseMapper(0) as io.reactivex.functions.Function<Any, io.reactivex.CompletableSource>)
                }
                // Errors reach ErrorEventMapper through ErrorAdapter; completion runs
                // ActionRunnable case 0, which sets Failed with a null error as the success
                // signal.
                val observer = CallbackCompletableObserver(ErrorAdapter<Throwable, Any>(0, ErrorEventMapper(this)), ActionRunnable(0,this))
                completable.subscribe(observer)
                // Stored after subscribing, so onCleared can dispose it.
                subscription = observer
            }
            RegistrationAction.Cancelled -> {
                // Reports the current service through SubjectHolder and leaves the state
                // unchanged.
                serviceManager.getCurrent().let { service ->
                    SubjectHolder.post(
                        NavigationMenu(service = service)
                    )
                }
            }
        }
    }
}
