/*
 * Reconciles the onboarding status when a service session opens. It fetches the status once for
 * the service and once for the from value, then zips the two. It picks a winner by workType, saves
 * it locally through the controller, and posts it to the "onboarding" endpoint. The returned
 * Completable finishes when the post's response arrives, and an error from either fetch or the
 * post ends it with that error.
 */
package app.feed

import app.accountsync.ConflictResolution
import app.accountsync.ServiceSessionFactory
import app.catalog.ErrorAdapter
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import app.di4.AppContainer
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleFlatMapCompletable

class OnboardingStatusSource(val workType: ConflictResolution) : ServiceSessionFactory {
    override fun openSession(service: Service?, from: String): Completable {
        val downSource = OnboardingStatusApi.getOnboardingStatus(service = service)

        val upSource = OnboardingStatusApi.getOnboardingStatus(from = from)

        // zip passes upSource's value first, so the down parameter gets the from-based status, and
        // until receives it as local with the service-based status as remote.
        val combiner =  {down:Any?, up:Any? -> until(down as OnboardingStatus, up as OnboardingStatus)}
        val mergedSource = Single.zip(upSource, downSource, BiFunctionWrapper(0,  combiner))

        val synchronizer = { obj:Any? ->
            val status = obj as OnboardingStatus
            OnboardingStatusController.ControllerAccessor.getInstance().saveStatus(status)
            val serviceToUse = service ?: AppContainer.instance().serviceManager.getCurrentService()
            val body = JsonObject()
            body.addProperty("status", status.value)
            val request = ApiRequest(serviceToUse, "onboarding")
            request.postData = body.toString()
            request.execute().ignoreElement()
        }

        val synchronizerWrapper = ErrorAdapter<Any, Completable>(6, synchronizer)
        return SingleFlatMapCompletable(mergedSource as Single<Any>, synchronizerWrapper)
    }

    /**
     * For Merge, COMPLETED beats CANCELLED_OR_ABORTED, which beats anything else. For example,
     * local CANCELLED_OR_ABORTED with remote COMPLETED gives COMPLETED; local CANCELLED_OR_ABORTED
     * with remote UNKNOWN gives CANCELLED_OR_ABORTED.
     */
    private fun until(local:OnboardingStatus, remote:OnboardingStatus):OnboardingStatus {
        return when(workType) {
            ConflictResolution.Skip -> {
                remote
            }
            ConflictResolution.Overwrite -> {
                local
            }
            ConflictResolution.Merge -> {
                if(local == OnboardingStatus.COMPLETED || remote == OnboardingStatus.COMPLETED) {
                    OnboardingStatus.COMPLETED
                } else if(local == OnboardingStatus.CANCELLED_OR_ABORTED || remote == OnboardingStatus.CANCELLED_OR_ABORTED) {
                    OnboardingStatus.CANCELLED_OR_ABORTED
                } else {
                    // If neither side is completed or cancelled, the remote value wins.
                    remote
                }
            }
        }
    }
}
