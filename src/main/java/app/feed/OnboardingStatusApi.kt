package app.feed

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The onboarding status the server keeps per account, under the "onboarding" resource: read as
 * {"status": n}, written by posting the same object.
 */
object OnboardingStatusApi {
    private const val PATH = "onboarding"

    /**
     * Reads the status of [service] (the current service when null). [from], when given, names the
     * account whose status is read, as when a device account is merged into a signed-in one.
     */
    @JvmStatic
    fun getOnboardingStatus(service: Service? = null, from: String? = null): Single<OnboardingStatus> {
        val target = service ?: AppContainer.instance().serviceManager.getCurrentService()
            ?: return Single.just(OnboardingStatus.UNKNOWN)
        val request = ApiRequest(target, PATH)
        if (from != null) request.addParam("from", from)
        return request.get().map(StatusParser)
    }

    /** Posts [status] for the current service. */
    @JvmStatic
    fun setOnboardingStatus(status: OnboardingStatus): Completable = post(status).ignoreElement()

    /** Posts [status] for the current service; emits the server's answer. */
    @JvmStatic
    fun updateOnboardingStatus(status: OnboardingStatus): Single<JsonElement> = post(status)

    private fun post(status: OnboardingStatus): Single<JsonElement> {
        val service = AppContainer.instance().serviceManager.getCurrentService()
        val body = JsonObject()
        body.addProperty("status", status.value)
        val request = ApiRequest(service, PATH)
        request.postData = body.toString()
        return request.post()
    }
}
