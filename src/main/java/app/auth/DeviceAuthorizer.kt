/*
 * Runs device and user authorization as RxJava requests and reports the outcome through dialogs
 * and callbacks. Each request method calls progressListener.onStart, builds a Single from a task
 * run on the io scheduler, observes it on the main thread, and keeps the subscribing observer in
 * pendingRequest so cancelPending can dispose it. On the authorizeCurrent success path,
 * checkStorageAndAuthorize may ask about internal memory before notifyAuthorized clears
 * inProgress, calls authorizedCallback and runs any waiting deep link once. handleAuthError and
 * onFailure turn an exception into a message chosen by its type and code, then offer retry,
 * cancel, sign-in, feedback or device management. The injected fields are filled in init, so they
 * are ready once construction ends.
 */
package app.auth

import android.content.Context
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.access.BaseDialog
import app.auth.DialogButtonListener
import app.access.CancelButtonListener
import app.access.ErrorCallback
import app.access.FeedbackClickListener
import app.access.SignInClickListener
import app.access.StorageUtils
import app.access.ValueHolder
import app.authorization.AccountState
import app.authorization.AccountViewModel
import app.dialogs3.ActionClickListener
import app.injection.Injector
import app.factories.AppSettings
import app.factories.DeviceInfo
import app.nav.AppNavigator
import app.remote.HttpRequestHelper
import app.remote.KnownErrorCodes
import app.remote.ServiceInfoFetcher
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.auth.AuthorizationException
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.hc.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject

/**
 * Device authorization process.
 */
open class DeviceAuthorizer(context: Context?, val finishOnFailure: Boolean) : BaseDialog(context) {

    @Inject
    lateinit var deviceInfo: DeviceInfo

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var serviceManager: ServiceManager

    /**
     * Used by the no-email path of fetchAuthorization through ResolveCallable, and by
     * ComputeCallable kind 0 to register the device.
     */
    @Inject
    lateinit var authorizationManager: AuthorizationManager

    @Inject
    lateinit var appNavigator: AppNavigator

    /**
     * A non-empty value sends fetchAuthorization down the ServiceInfoFetcher path; null or empty
     * uses ResolveCallable instead.
     */
    var email: String? = null

    /**
     * Called by notifyAuthorized with the service and both flags; when null, nobody is told.
     */
    var authorizedCallback: AuthCallback? = null

    /** Run when the authorization is given up (cancelPending); set by app.ui4.WebViewerFragment. */
    var cancelCallback: Runnable? = null
    // The deep link that waited for sign-in: run once after an authorization succeeds, then cleared.
    var deepLinkCallback: Runnable? = null

    /**
     * notifyFailure casts this to CallbackDispatcher and its target to AccountViewModel, so
     * anything set here must have those types.
     */
    var resultHandle: ResultHandle? = null

    /**
     * Observer of the request started last; each request method overwrites it, and cancelPending
     * disposes and clears it.
     */
    var pendingRequest: Disposable? = null

    var progressListener: AuthProgressListener? = null

    /**
     * Cleared by notifyAuthorized and by onFailure.
     */
    var inProgress = false

    /**
     * Handed to notifyAuthorized by checkStorageAndAuthorize; ResultConsumer kind 0 sets it just
     * before that call.
     */
    var service: Service? = null

    /**
     * A bound reference, so running it restarts fetchAuthorization on this same instance; it fits
     * the lastAction parameter of handleAuthError.
     */
    val retryAction = Action(::fetchAuthorization)

    /**
     * When true, checkStorageAndAuthorize skips the storage prompt and the error paths call
     * notifyFailure instead of showing dialogs.
     */
    val silentFailure = false

    init {
        // Runs during construction, so the @Inject lateinit fields are set before any method reads
        // them.
        Injector.component.injectDeviceAuthorizer(this)
    }

    /**
     * With an email, ServiceInfoFetcher's result is mapped by DispatchingAction kind 0 and then
     * delivered to CallbackDispatcher; without one, ResolveCallable's result goes straight to
     * DispatchingAction kind 2. Errors on both paths go to MultiActionConsumer kind 0.
     */
    fun fetchAuthorization() {
        progressListener?.onStart()
        if (!TextUtils.isEmpty(this.email)) {
            val email = this.email
            val fetcher = ServiceInfoFetcher(email)
            // fromCallable defers the fetch to subscription time and subscribeOn runs it on the io
            // pool; the map below also runs there, and only the final callbacks move to the main
            // thread through observeOn.
            val fetchOnIo = Single.fromCallable(fetcher).subscribeOn(Schedulers.io())
            val mapper = DispatchingAction(0, this)
            val request = fetchOnIo.map(mapper).observeOn(AndroidSchedulers.mainThread())
            val onSuccess = CallbackDispatcher(0, this)
            val onError = MultiActionConsumer(0, this)
            val observer = ConsumerSingleObserver(onSuccess, onError)
            request.subscribe(observer)
            // ConsumerSingleObserver is a Disposable, so keeping it lets cancelPending stop the
            // callbacks.
            pendingRequest = observer
        } else {
            val loader = ResolveCallable(authorizationManager)
            val request = Single.fromCallable(loader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            val onSuccess = DispatchingAction(2, this)
            val onError = MultiActionConsumer(0, this)
            val observer = ConsumerSingleObserver(onSuccess, onError)
            request.subscribe(observer)
            pendingRequest = observer
        }
    }

    /**
     * Authorize device.
     */
    fun activateDevice(userName: String?, password: String?, activationCode: String?) {
        progressListener?.onStart()
        // The task, the success handler and the error handler all receive the same credentials;
        // ServiceChooserHandler gets the lookup result on the main thread.
        val task = ServiceLookupTask(this, userName, password, activationCode)
        val request = Single.fromCallable(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val onSuccess = ServiceChooserHandler(this, userName, password, activationCode)
        val onError = AuthErrorHandler(this, userName, password, activationCode)
        val observer = ConsumerSingleObserver(onSuccess, onError)
        request.subscribe(observer)
        pendingRequest = observer
    }

    /**
     * Authorize user for the service with the given id.
     */
    fun authorizeService(userName: String?, password: String?, activationCode: String?, replaceId: Boolean, serviceId: String?) {
        progressListener?.onStart()
        val service = serviceManager.findService(serviceId)
        val task = RegisterUserCallable(this, service, serviceId, userName, password, activationCode)
        val fromTask = Single.fromCallable(task)
        val fallback = LoginErrorHandler(this, serviceId)
        // doOnError sits before subscribeOn, so LoginErrorHandler runs on the io thread as a side
        // effect, and the same error then reaches DeviceLimitErrorHandler on the main thread.
        val request = fromTask.doOnError(fallback).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // replaceId goes only to the two handlers; the registration task does not receive it.
        val onSuccess = ServiceLoadedConsumer(this, replaceId)
        val onError = DeviceLimitErrorHandler(this, userName, password, activationCode, serviceId, replaceId)
        val observer = ConsumerSingleObserver(onSuccess, onError)
        request.subscribe(observer)
        pendingRequest = observer
    }

    /**
     * Authorize user for the current service.
     */
    fun authorizeCurrent(userName: String?, password: String?) {
        progressListener?.onStart()
        val service = serviceManager.getCurrent()
        // The current service is read once here and shared by the task and ServiceErrorConsumer.
        val task = FetchRemoteCallable(this, service, userName, password)
        val fromTask = Single.fromCallable(task)
        val currentServiceFunction = ServiceErrorConsumer(this, service)
        // ServiceErrorConsumer runs on the io thread, ahead of observeOn; the doOnSuccess and
        // doOnError added next run on the main thread.
        val loaded = fromTask.doOnError(currentServiceFunction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val serviceConsumer = ResultConsumer(0, this)
        // ResultConsumer kind 0 stores the Service and continues with
        // checkStorageAndAuthorize(true); if it throws, RxJava turns that into an error that
        // reaches MultiStepConsumer below.
        val withConsumer = loaded.doOnSuccess(serviceConsumer)
        val followUp = MultiStepConsumer(this, userName, password, 0)
        val request = withConsumer.doOnError(followUp)
        // All handling lives in the doOn steps, so the final observer ignores success and only
        // passes errors to ErrorLogConsumer kind 0.
        val onSuccess = Functions.emptyConsumer<Any>()
        val onError = ErrorLogConsumer(0)
        val observer = ConsumerSingleObserver(onSuccess, onError)
        request.subscribe(observer)
        pendingRequest = observer
    }

    fun notifyAuthorized(service: Service?, isNewService: Boolean, hasServicesWithSameUrl: Boolean) {
        inProgress = false
        authorizedCallback?.onAuthorized(service, isNewService, hasServicesWithSameUrl)
        // The callback is taken and cleared before it runs, so each deep link runs at most once,
        // even if running it starts an authorization that comes back into this method.
        val callback = deepLinkCallback
        deepLinkCallback = null
        callback?.run()
    }

    open fun cancelPending() {
        val pendingRequest = pendingRequest
        // With nothing pending only cancelCallback runs; disposing keeps the outstanding request's
        // consumers from being called.
        if (pendingRequest != null) {
            pendingRequest.dispose()
            this.pendingRequest = null
        }
        cancelCallback?.run()
    }

    /**
     * Build base error dialog
     *
     * @param title Error dialog title
     * @param message  Error dialog text
     * @return Built error dialog builder
     */
    fun buildErrorDialog(@StringRes title: Int, message: String?): AlertDialog.Builder {
        val context = context
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setTitle(title)
        dialogBuilder.setMessage(message)
        // The OK button just dismisses; a later setPositiveButton on the same builder replaces it,
        // as the device-limit dialog does.
        dialogBuilder.setPositiveButton(context.getString(R.string.btn_ok), DismissClickListener())
        return dialogBuilder
    }

    fun unregisterDevice(deviceId: String?, serviceId: String?, loginName: String?) {
        // Logs the current service, or a fixed text when there is none, and then the number of
        // known services.
        val logger = logging.Logger.DEFAULT
        logger.tag("AuthorizationChecker")
        logger.d(if (serviceManager.getCurrent() != null) serviceManager.getCurrent().toString() else "Service is null.")
        val servicesCount = "mServiceManager.getServicesCount() == " + serviceManager.services.size
        logger.tag("AuthorizationChecker")
        logger.d(servicesCount)
        val service = serviceManager.getCurrent()
        val request = HttpRequestHelper("unregister", false)
        // The body names the service itself, so the service is neither validated nor added to the XML.
        request.validateService = false

        // An explicit loginName is used as given, even if empty; a null one falls back to the
        // service's loginName, or to its fullName when that is null or empty.
        var name: String? = loginName
        if (name == null) {
            name = if (service.loginName.isNullOrEmpty()) service.fullName else service.loginName
        }

        // Values are XML-escaped before being embedded in the request body
        request.extraPayload = "<service-name>" + service.name?.let { TextUtils.htmlEncode(it) } + "</service-name>" +
                "<authentication>" +
                "<user-name>" + name?.let { TextUtils.htmlEncode(it) } + "</user-name>" +
                "<activation-number>" + deviceId?.let { TextUtils.htmlEncode(it) } + "</activation-number>" +
                "<client-number>" + serviceId?.let { TextUtils.htmlEncode(it) } + "</client-number>" +
                "</authentication>"

        request.sendRequestDefault(service, null)
    }

    /**
     * Asks for confirmation to use internal memory when external storage is not available.
     *
     * @param newService  True - add new service, false - otherwise
     */
    fun checkStorageAndAuthorize(newService: Boolean) {
        // Progress is hidden before either outcome, so the indicator is gone while the memory
        // prompt is open.
        hideProgress()
        // The prompt appears only when storage is not writable and the stored opt-in flag is still
        // false, its default when never saved; otherwise authorization completes at once.
        if (!silentFailure && !StorageUtils.storageWritable &&
                !appSettings.preferences.getBoolean("PressReader.UseInternalMemory", false)) {
            val context = context
            // Integer division by 1048576 (bytes per MB) truncates: 52,428,800 free bytes give
            // "50", and anything under one MB gives "0".
            val sizeInMb = (StorageUtils.getSpaceBytes(StorageUtils.getInternalDirectory(context), false) / 1048576L).toString()
            val message = context.getString(R.string.dlg_confirm_use_internal_memory, sizeInMb)
            // Both buttons receive this same ErrorCallback instance and the newService flag.
            val handled = ErrorCallback<Any>(false)
            val dialog = AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
            // Not cancelable, so the dialog closes only through Yes or No.
            dialog.setCancelable(false)
            dialog.setMessage(message)
            dialog.setPositiveButton(R.string.btn_yes, InternalMemoryClickListener(this, handled, newService))
            dialog.setNegativeButton(R.string.btn_no, ExternalMemoryClickListener(this, handled, newService))
            dialog.show()
        } else {
            // No prompt needed: report success with hasServicesWithSameUrl false and the service
            // the caller stored.
            notifyAuthorized(service, newService, false)
        }
    }

    /**
     * Picks a message from the exception, then a dialog: connection errors and errors that are not
     * ResponseException get Retry, which runs lastAction, plus Cancel; code 200 gets a plain
     * error; a 201 device-limit error offers device management; other codes get Retry and Cancel.
     */
    fun handleAuthError(throwable: Throwable?, lastAction: Action) {
        val logger = logging.Logger.DEFAULT
        logger.tag("Authorization")
        logger.e(throwable)
        hideProgress()

        // Any IOException subclass counts as a connection error.
        val connectionError = throwable is IOException
        val context = context
        val errorMessage = if (connectionError) {
            context.getString(R.string.error_connection)
        } else if (throwable is ResponseException) {
            // Example: code 500 with server text "Quota" shows "Quota"; code 0, a code in
            // KnownErrorCodes.codes, or an empty server text each show the generic
            // user-authorization string.
            when (throwable.code) {
                200 -> context.getString(R.string.error_response_200)

                201 -> context.getString(R.string.error_response_201)

                else -> {
                    val message = throwable.errorMessage
                    if (!TextUtils.isEmpty(message)) {
                        when (throwable.code) {
                            0 -> {
                                context.getString(R.string.error_user_authorization)
                            }

                            in KnownErrorCodes.codes -> {
                                context.getString(R.string.error_user_authorization)
                            }

                            else -> {
                                message
                            }
                        }
                    } else {
                        context.getString(R.string.error_user_authorization)
                    }
                }
            }
        } else {
            context.getString(R.string.error_user_authorization)
        }

        if (silentFailure) {
            val authorizationException = AuthorizationException(errorMessage, throwable)
            notifyFailure()
        } else if (connectionError) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(errorMessage)
            builder.setCancelable(false)
            // Retry reissues whatever request the caller passed as lastAction.
            builder.setPositiveButton(context.getString(R.string.btn_retry), ActionClickListener(2, { lastAction.run() }))
            builder.setNegativeButton(context.getString(R.string.btn_cancel), ActionClickListener(1, this))
            builder.show()
        } else if (throwable is ResponseException) {
            when (throwable.code) {
                200 -> {
                    val dialog = buildErrorDialog(R.string.error_dialog_title, errorMessage)
                    dialog.show()
                }

                201 -> {
                    // A 201 carried by any other ResponseException type shows no dialog; only the
                    // progress has been hidden.
                    if (throwable is DeviceLimitException) {
                        val dialog = buildErrorDialog(R.string.error_access_not_available, errorMessage)
                        // The exception's devices go to the button listener, and this positive
                        // button replaces the OK set by buildErrorDialog.
                        dialog.setPositiveButton(R.string.manage_devices, DialogButtonListener(2, this, throwable.devices))
                        dialog.setNegativeButton(R.string.btn_cancel, ActionClickListener(1, this))
                        // A new unset flag, so the first cancel of this dialog reaches
                        // cancelPending.
                        dialog.setOnCancelListener(CancelDialogListener(0, this, ValueHolder(false)))
                        dialog.show()
                    }
                }

                else -> {
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(errorMessage)
                    builder.setCancelable(false)
                    builder.setPositiveButton(context.getString(R.string.btn_retry), DismissOrCancelClickListener(0))
                    builder.setNegativeButton(context.getString(R.string.btn_cancel), ActionClickListener(1, this))
                    builder.show()
                }
            }
        } else {
            // Errors that are neither IOException nor ResponseException are logged a second time
            // here, through the static logger.
            logging.Logger.e(throwable)
            val builder = AlertDialog.Builder(context)
            builder.setMessage(context.getString(R.string.error_user_authorization))
            builder.setCancelable(false)
            builder.setPositiveButton(context.getString(R.string.btn_retry), ActionClickListener(2, { lastAction.run() }))
            builder.setNegativeButton(context.getString(R.string.btn_cancel), ActionClickListener(1, this))
            builder.show()
        }
    }

    fun hideProgress() {
        progressListener?.onEnd()
    }

    fun notifyFailure() {
        // Cancelling first disposes the request and runs cancelCallback before the view model is
        // told to hide its loading state.
        cancelPending()
        val resultHandle = resultHandle
        if (resultHandle != null) {
            val viewModel = (resultHandle as CallbackDispatcher).target as AccountViewModel
            viewModel.setState(AccountState.HideLoading)
        }
    }

    // No-op by default; subclasses may override.
    open fun showMessage(message: String?) {
    }

    /**
     * Show error dialog with action to open feedback or sign in.
     *
     * @param message  Message
     * @param isSignInDialog  Sign in error case
     */
    open fun showErrorDialog(message: String?, isSignInDialog: Boolean) {
        val context = context
        // One flag instance goes to the cancel listener and all three buttons;
        // CancelDialogListener cancels only while it is still false.
        val handled = ValueHolder(false)

        // Any Exception while building or showing is logged and not rethrown, so the caller gets
        // neither a dialog nor an error.
        try {
            val dialogBuilder = AlertDialog.Builder(context)
            dialogBuilder.setTitle(R.string.error_device_authorization)
            dialogBuilder.setOnCancelListener(CancelDialogListener(0, this, handled))
            dialogBuilder.setPositiveButton(context.getString(R.string.btn_retry), DialogButtonListener(1, this, handled))
            dialogBuilder.setNegativeButton(context.getString(R.string.btn_cancel), CancelButtonListener(2, this, handled))

            if (isSignInDialog) {
                dialogBuilder.setNeutralButton(R.string.sing_in, SignInClickListener(this, handled, 1))
                // The sign-in variant puts the fixed sign-in text on its own line above the given
                // message.
                dialogBuilder.setMessage(context.getString(R.string.error_device_authorization_signin) + "\n" + message)
            } else {
                dialogBuilder.setNeutralButton(R.string.pref_feedback, FeedbackClickListener(this, handled, 1))
                dialogBuilder.setMessage(message)
            }

            dialogBuilder.show()
        } catch (th: Exception) {
            logging.Logger.e(th)
        }
    }

    /**
     * A fun interface, so a Kotlin lambda can be assigned to authorizedCallback.
     */
    fun interface AuthCallback {
        fun onAuthorized(service: Service?, isNew: Boolean, needReSignIn: Boolean)
    }

    interface ResultHandle

    /**
     * onStart is called when each request method begins; onEnd only through hideProgress.
     */
    interface AuthProgressListener {
        fun onStart()

        fun onEnd()
    }

    interface AuthStateListener

    /** An authorization waiting for the user to pick one of several services (see authorization.AuthRequest). */
    interface PendingAuthorization

    companion object {
        @JvmStatic
        fun onFailure(authorizer: DeviceAuthorizer, e: Throwable) {
            // inProgress is cleared and progress hidden before any dialog, whatever the error
            // type.
            authorizer.inProgress = false
            authorizer.hideProgress()
            val logger = logging.Logger.DEFAULT
            logger.tag("DeviceAuthorization")
            logger.e(e)
            val connectionError = e is IOException
            val context = authorizer.context

            // A Throwable that is not an Exception, such as an Error, gets an empty message and,
            // further down, no dialog.
            val errorMessage = if (connectionError) {
                context.getString(R.string.error_connection)
            } else if (e is ResponseException) {
                var message = e.message
                if (TextUtils.isEmpty(message)) {
                    message = context.getString(R.string.error_device_authorization)
                }
                e.code.toString() + ": " + message
            } else if (e is Exception) {
                context.getString(R.string.error_device_authorization)
            } else {
                ""
            }

            if (authorizer.silentFailure) {
                val authorizationException = AuthorizationException(errorMessage, e)
                authorizer.notifyFailure()
            } else if (connectionError) {
                authorizer.showErrorDialog(errorMessage, false)
            } else if (e is Exception) {
                authorizer.showErrorDialog(errorMessage, true)
            }
        }
    }
}
