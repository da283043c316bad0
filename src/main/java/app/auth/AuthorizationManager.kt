/*
 * Registers this device, or a user by key, with the remote service, turns the XML reply into a
 * Service, and stores it in the database, preferences and ServiceManager; it also removes services
 * again on sign-out. registerDevice and registerWithKey build an XML payload, hold a shared lock,
 * and hand the request to parseService, which does all parsing and saving. deauthorize saves the
 * device account's token in the MigrationContext before unregistering. parseService later replays
 * that context's migrations into a new registered-user service, so the token must be saved first.
 */
package app.auth

import com.evsanor.pressreader.android.core.GeneralInfo
import android.content.ContentValues
import android.text.TextUtils
import app.access.ErrorCallback
import app.access.LatchReleaseOrNightLoader
import app.accountsync.ApplyMigration
import app.accountsync.MigrationContext
import app.actions2.DelegatingConsumer
import app.di4.AppContainer
import app.factories.AppSettings
import app.factories.DeviceInfo
import app.reader.toolbar.ServicePair
import app.remote.AccountRequests
import app.remote.BaseUrlLoader
import app.remote.HttpRequestHelper
import app.remote.SubscriptionApi
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileHandler
import com.evsanor.pressreader.android.core.net.AuthService
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import app.account3.IndexedConsumer
import app.rx.SubjectHolder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import logging.Logger
import io.reactivex.Observable as EventStream
import io.reactivex.internal.observers.CallbackCompletableObserver as ActionObserver
import io.reactivex.internal.observers.ConsumerSingleObserver as ObservableSubscriber
import io.reactivex.internal.operators.observable.ObservableIgnoreElementsCompletable as ObservableAsCompletable
import io.reactivex.internal.operators.single.SingleToObservable as SingleAsObservable
import io.reactivex.schedulers.Schedulers
import reporting.ErrorReporter

class AuthorizationManager(
    val storage: AppSettings,
    val accountInfo: DeviceInfo,
    val serviceRegistry: ServiceManager,
    val tokenStore: MigrationContext,
) {
    /**
     * Shared monitor for registerDevice and registerWithKey, so a lookup and its registration run
     * as one step per manager.
     */
    val lock = Any()

    /**
     * Each read calls registerDevice, so a read can send a network registration when no device
     * account exists under the configured service name.
     */
    val defaultService: Service
        get() {
            val localServiceName = accountInfo.serviceName
            return registerDevice(null, localServiceName)
        }

    /**
     * Returns an existing device account for the name if there is one. Otherwise it posts
     * "register-device" in a loop: a 206 reply retries while resolveDeviceId() returns 5 or less,
     * and any other ResponseException propagates.
     */
    fun registerDevice(url: String?, localServiceName: String?): Service {
        synchronized(lock) {
            val service = serviceRegistry.findService(localServiceName)
            if (service != null && service.isDeviceAccount()) {
                return service
            }

            while (true) {
                val req = HttpRequestHelper("register-device", false).apply {
                    // The saved activation id is used once: it is removed from preferences on the
                    // first pass, so a retry after a 206 sends no activation-device-id element.
                    val activationDeviceID =
                        storage.prefs.getString("activationDeviceId", null)
                    if (!TextUtils.isEmpty(activationDeviceID)) {
                        storage.prefs.edit().remove("activationDeviceId").apply()
                    }

                    this.extraPayload = buildString {
                        append("<service-name>").append(
                            TextUtils.htmlEncode(localServiceName),
                        ).append("</service-name>")
                        append("<authentication>")
                        append("<user-name>").append(
                            TextUtils.htmlEncode(accountInfo.deviceIdSource),
                        ).append("</user-name>")
                        append("<user-password>").append(
                            TextUtils.htmlEncode(accountInfo.deviceIdHash),
                        ).append("</user-password>")
                        append("<client-number>").append(accountInfo.getDeviceIdHashCode())
                            .append("</client-number>")
                        append("<device-id>").append(
                            TextUtils.htmlEncode(accountInfo.deviceId),
                        ).append("</device-id>")
                        if (!TextUtils.isEmpty(activationDeviceID)) {
                            append("<activation-device-id>").append(
                                TextUtils.htmlEncode(activationDeviceID),
                            ).append("</activation-device-id>")
                        }
                        append("<advertising-id>").append(accountInfo.remoteAffiliation)
                            .append("</advertising-id>")
                        append("<vendor-id>").append(accountInfo.androidId).append("</vendor-id>")
                        append("</authentication>")
                        // The same constant is passed to parseService as the local service name,
                        // so the resulting Service's code is this client name.
                        append("<client-name>").append(LOCAL_CLIENT_NAME).append("</client-name>")
                        append("<resend-issues>0</resend-issues>")
                    }
                }

                try {
                    return parseService(
                        url,
                        LOCAL_CLIENT_NAME,
                        req,
                        Service.AccountType.DeviceAccount,
                    )
                } catch (ex: ResponseException) {
                    Logger.report(ex)
                    // A 206 counts as a retryable reply. Once resolveDeviceId() exceeds 5 the loop
                    // breaks and the method ends with InvalidResponseException.
                    if (ex.responseCode == 206) {
                        if (accountInfo.resolveDeviceId() > 5) {
                            break
                        } else {
                            continue
                        }
                    } else {
                        throw ex
                    }
                }
            }
        }
        // Reached only through the break after repeated 206 replies; every other path returns or
        // throws inside the loop.
        throw InvalidResponseException()
    }

    /**
     * Returns the existing service if it already belongs to a registered user; otherwise it sends
     * "register-by-key" with the ticket key and device identity and builds the service through
     * parseService.
     */
    fun registerWithKey(
        url: String?,
        localServiceName: String,
        regKey: String,
        clientName: String,
    ): Service {
        synchronized(lock) {
            val service = serviceRegistry.findService(localServiceName)
            if (service != null && service.isRegisteredUser()) {
                return service
            } else {
                val extraPayload =
                    "<service-name>" +
                        localServiceName +
                        "</service-name>" +
                        "<authentication>" +
                        "<ticket-key>" +
                        TextUtils.htmlEncode(regKey) +
                        "</ticket-key>" +
                        "<client-number>" +
                        accountInfo.getDeviceIdHashCode() +
                        "</client-number>" +
                        "<device-username>" +
                        TextUtils.htmlEncode(
                            accountInfo.deviceIdSource,
                        ) +
                        "</device-username>" +
                        "</authentication>" +
                        "<client-name>" +
                        TextUtils.htmlEncode(clientName) +
                        "</client-name>"
                val req = HttpRequestHelper("register-by-key", false).apply {
                    validateService = false
                    this.extraPayload = extraPayload
                }
                return parseService(url, clientName, req, Service.AccountType.RegisteredUser)
            }
        }
    }

    /**
     * Builds the authentication XML for a user login. regKey is appended verbatim inside the
     * authentication element, so the caller must pass ready-made markup.
     */
    fun buildLoginRequest(
        user: String,
        pass: String,
        clientName: String,
        regKey: String,
    ): String {
        // Trims characters up to the space code point (spaces and control characters) from both
        // ends of the user name only; the password is sent untrimmed.
        val userName = TextUtils.htmlEncode(user.trim { it <= ' ' })
        val userPassword = TextUtils.htmlEncode(pass)
        val deviceIdHash = accountInfo.getDeviceIdHashCode()
        val deviceIdSource = TextUtils.htmlEncode(accountInfo.deviceIdSource)
        val de = TextUtils.htmlEncode(clientName)
        return "<authentication>" +
            "<user-name>" +
            userName +
            "</user-name>" +
            "<user-password>" +
            userPassword +
            "</user-password>" +
            "<client-number>" +
            deviceIdHash +
            "</client-number>" +
            "<device-username>" +
            deviceIdSource +
            "</device-username>" +
            regKey +
            "</authentication>" +
            "<client-name>" +
            de +
            "</client-name>"
    }

    /**
     * A null service does nothing. For a device account the token is saved to tokenStore.fromName
     * first, so a later registered-user registration can migrate it. A failed token lookup or
     * unregister call is only logged.
     */
    fun deauthorize(service: Service?, qAsLogout: Boolean) {
        if (service != null) {
            try {
                if (service.isDeviceAccount()) {
                    tokenStore.fromName = AuthService.retrieveToken(service)
                }
            } catch (ex: AuthService.TokenRetrievalException) {
                Logger.report(ex)
            }

            try {
                HttpRequestHelper("unregister", false).sendRequestDefault(service, null)
            } catch (ex: Exception) {
                Logger.report(ex)
            } finally {
                val tag = "deauthorize | service == ${service.displayTitle}"
                val logger = Logger.instance
                logger.tag("AuthorizationManager")
                logger.logMessage(tag)
                // Runs in finally, so the service is removed locally even when the unregister
                // request fails.
                serviceRegistry.removeService(service.name, qAsLogout)
            }
        }
    }

    /**
     * Once no signed-in service remains (the account was deleted), nothing is left to carry over:
     * the saved device-account token and the migration target are dropped.
     */
    fun clearAuthorization() {
        tokenStore.fromName = null
        tokenStore.to = null
    }

    /**
     * Attaches field listeners, sends the request, validates the reply and saves the service. It
     * then runs pending migrations, persists device-id preferences, registers the service, waits
     * for the profile, starts the subscription fetch and announces the new service.
     */
    fun parseService(
        url: String?,
        localServiceName: String,
        helper: HttpRequestHelper,
        accountType: Service.AccountType,
    ): Service {
        val activationNumberHolder = ErrorCallback<String?>()
        val activationIdHolder = ErrorCallback<String?>()
        val serviceUrlHolder = ErrorCallback<String?>()
        val baseUrlHolder = ErrorCallback<String?>()
        val serviceNameHolder = ErrorCallback<String?>()
        val displayServiceNameHolder = ErrorCallback<String?>()
        val userNameHolder = ErrorCallback<String?>()
        val firstNameHolder = ErrorCallback<String?>()
        val lastNameHolder = ErrorCallback<String?>()
        val profileLoginNameHolder = ErrorCallback<String?>()
        val profilePhotoUrlHolder = ErrorCallback<String?>()
        val profileAccountNumberHolder = ErrorCallback<String?>()
        val internalRefNumberHolder = ErrorCallback<String?>()
        // Listeners must be attached before the request is sent, because each holder is read right
        // after sendRequestDefault returns.
        helper.responseElement.apply {
            getChild("activation-number").setEndTextElementListener(
                BooleanTextListener(
                    activationNumberHolder,
                    0,
                ),
            )
            getChild("activation-id").setEndTextElementListener(ToggleTextListener(activationIdHolder, 0))
            getChild(
                "service-url",
            ).setEndTextElementListener(ListAddTextListener(serviceUrlHolder, 0))
            getChild(
                "baseapplication-url",
            ).setEndTextElementListener(PublishDateTextListener(baseUrlHolder, 0))
            getChild(
                "service-name",
            ).setEndTextElementListener(MultiFieldTextListener(0, serviceNameHolder))
            getChild(
                "display-service-name",
            ).setEndTextElementListener(PremiumFlagTextListener(displayServiceNameHolder, 0))
            getChild("user-name").setEndTextElementListener(FlagTextListener(userNameHolder, 0))
            getChild("user-profile").apply {
                getChild(
                    "first-name",
                ).setEndTextElementListener(ReverseFlagListener(0, firstNameHolder))
                getChild("last-name").setEndTextElementListener(IntegerTextListener(lastNameHolder, 0))
                getChild("user-name").setEndTextElementListener(
                    UrlListTextListener(0, userNameHolder),
                )
                getChild(
                    "logon-name",
                ).setEndTextElementListener(ProfileTextListener(profileLoginNameHolder, 0))
                getChild(
                    "profile-photo-url",
                ).setEndTextElementListener(SettingsTextListener(profilePhotoUrlHolder, 0))
                getChild(
                    "account-number",
                ).setEndTextElementListener(FlagTextListener2(profileAccountNumberHolder, 0))
                getChild(
                    "internal-ref-number",
                ).setEndTextElementListener(IssueDateTextListener(internalRefNumberHolder, 0))
            }
        }

        // Send request
        helper.sendRequestDefault(null, url)

        // Without an activation number or service URL the reply is rejected. A missing
        // service-name or activation-id fails later at the non-null assertions.
        if (activationNumberHolder.value == null || serviceUrlHolder.value == null) {
            throw InvalidResponseException()
        }

        val accountNumber = profileAccountNumberHolder.value
        // A missing or non-numeric account number becomes -1. For example, null becomes "" through
        // orEmpty(), toLong() throws, and the timestamp is -1.
        val accountNumberLong = try {
            accountNumber.orEmpty().toLong()
        } catch (ex: NumberFormatException) {
            Logger.report(ex)
            -1L
        }

        // Fill out bare-bones service
        val service = Service()
        service.timestamp = accountNumberLong
        service.name = serviceNameHolder.value!!
        service.title = displayServiceNameHolder.value
        service.code = localServiceName
        service.region = serviceUrlHolder.value
        // An empty or missing base application URL falls back to a fixed default.
        service.country = if (TextUtils.isEmpty(baseUrlHolder.value)) {
            "http://www.newsstand.example/newsstand/"
        } else {
            baseUrlHolder.value
        }
        service.loginName = userNameHolder.value
        service.accessCode = activationNumberHolder.value!!
        service.type = accountType
        service.activationId = activationIdHolder.value!!
        service.fullName = profileLoginNameHolder.value

        val firstName = firstNameHolder.value
        val lastName = lastNameHolder.value
        // Joins first and last name and trims. For example, "Ann" and null give "Ann " and then
        // "Ann"; two nulls give "".
        val nickName = "${firstName.orEmpty()} ${lastName.orEmpty()}".trim { it <= ' ' }
        service.nickname = nickName
        service.externalId = profilePhotoUrlHolder.value
        service.url = url

        Service.saveInternalRefNumber(service, internalRefNumberHolder.value)

        try {
            // hasTrial is true when the service name equals the general service name, ignoring
            // case. If the lookup throws, the exception is logged and the field keeps its previous
            // value.
            service.hasTrial = GeneralInfo.getServiceName().equals(
                service.name,
                true,
            )
        } catch (ex: Exception) {
            Logger.instance.logError(ex)
        }

        // Write to DB
        val values = ContentValues().apply {
            put("name", service.name)
            put("display_name", service.displayTitle)
            put("client_name", service.code)
            put("url", service.region)
            put("application_url", service.country)
            put("user_name", service.loginName)
            put("activation_number", service.accessCode)
            put("activation_type", if (service.isRegisteredUser()) 1 else 0)
            put("activation_id", service.activationId)
            put("online_view_url", service.extra)
            put("logon_name", service.fullName)
            put("full_name", service.nickname)
            put("photo_url", service.externalId)
            put("account_number", service.timestamp)
            service.userInfo?.run {
                val userInfoJson = this.toJsonObject().toString()
                put("user_info", userInfoJson)
            }
        }
        // Stays -1 when the database delete or insert fails; that failure is logged and does not
        // stop registration.
        var id = -1L
        try {
            // Deleting by name before inserting keeps at most one row per service name.
            AppContainer.instance().networkConfig.database().delete("services", "name=?", arrayOf(service.name))
            id = AppContainer.instance().networkConfig.database().insert("services", null, values)
        } catch (ex: Exception) {
            Logger.report(ex)
        }
        service.id = id
        // A non-empty explicit URL marks the service offline.
        if (!TextUtils.isEmpty(url)) {
            service.offline = true
        }

        // The base URL is fetched after the row is written, so it is not part of the saved values.
        service.extra = BaseUrlLoader.fetchBaseUrl(service)

        // The new service becomes the migration target before migrations run.
        tokenStore.to = service

        // Apply the pending migrations for the stored token and wait until they finish
        tokenStore.fromName?.takeIf {
            service.hasTrial && service.isRegisteredUser()
        }?.run {
            val myTokenStore = tokenStore
            val completable = EventStream.fromIterable(myTokenStore.migrations).concatMapCompletable(
                DelegatingConsumer(1, ApplyMigration(this, myTokenStore)) as io.reactivex.functions.Function<Any?, io.reactivex.CompletableSource>,
            ).subscribeOn(Schedulers.io())
            // Blocks the calling thread until every migration completes or one fails; a failure
            // propagates out of parseService.
            completable.blockingAwait()
        }

        accountInfo.run {
            // Persists the device id and its algorithm so later launches reuse the identity that
            // was just registered.
            val editor = preferences.edit()
            editor.putString("DeviceId.Value", deviceId)
            editor.putInt("DeviceId.Algorithm", deviceIdAlgorithm)
            editor.apply()
        }

        serviceRegistry.apply {
            // Stores the service under its name, replacing any earlier entry with that name, and
            // persists the registry.
            services[service.name] = service
            persist()
        }

        // Wait up to a minute for the profile request to complete
        val latch = CountDownLatch(1)
        val profileRequest = AccountRequests.fetchProfile(service)
        val completable = ObservableAsCompletable(SingleAsObservable(profileRequest))
        completable.subscribe(ActionObserver(LatchReleaseOrNightLoader(0, latch)))
        try {
            // Waits at most 60 seconds; a timeout is not checked, so registration continues with
            // or without the profile.
            latch.await(60L, TimeUnit.SECONDS)
        } catch (ex: InterruptedException) {
            Logger.instance.logError(ex)
        }

        // Subscription loading is started but not awaited; its errors go to the default error
        // reporter.
        SubscriptionApi.createWithScheduler(service).subscribe(
                ProfileHandler(4),
                IndexedConsumer(16, ErrorReporter.DEFAULT),
        )

        serviceRegistry.apply {
            // Cached subscriptions are keyed by account number (the timestamp), so stale entries
            // for this account are dropped.
            accountCache.subscriptionsByAccount.remove(service.timestamp)
            // Announces the new service together with the previous one, then clears lastService so
            // the pair is posted only once.
            SubjectHolder.bus.post(ServicePair(service, lastService))
            lastService = null
        }

        return service
    }

    companion object {
        private const val LOCAL_CLIENT_NAME = "My Phone"
    }
}
