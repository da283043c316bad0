/*
 * Handles the result of an onboarding screen. It maps the result code to an OnboardingStatus and
 * logs a skip event when that status is CANCELLED_OR_ABORTED. It then sends the status through
 * OnboardingStatusApi and delivers the reply on the main thread to a RouterConsumer that wraps
 * ActivityInvoker.
 */
package app.actions2

import app.analytics2.AnalyticsEvents
import app.feed.OnboardingStatus
import com.evsanor.pressreader.android.MainActivity
import functions.Defaults
import app.feed.OnboardingStatusApi
import androidx.activity.result.ActivityResult as OnboardingResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
class ActivityInvoker2(val host: MainActivity) : Function1<OnboardingResult, Unit> {

    override fun invoke(result: OnboardingResult) {
        val launch = result.resultCode
        // A result code that matches no status value becomes UNKNOWN, so an unrecognised code is
        // still reported instead of failing.
        val kind = OnboardingStatus.values().firstOrNull { it.value == launch }
            ?: OnboardingStatus.UNKNOWN
        if (kind == OnboardingStatus.CANCELLED_OR_ABORTED) {
            AnalyticsEvents.AnalyticsHelper.logOnboardingSkipped(host)
        }
        OnboardingStatusApi.updateOnboardingStatus(kind)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ConsumerSingleObserver(RouterConsumer(0, ActivityInvoker(host)), Defaults.ON_ERROR_MISSING))
    }
}
