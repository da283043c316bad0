package app.feed

import android.app.Activity

/**
 * Where the user stands with onboarding. [value] is what the onboarding screen returns as its
 * activity result and what the server reports as "status".
 */
enum class OnboardingStatus(val value: Int) {
    COMPLETED(Activity.RESULT_OK),
    CANCELLED_OR_ABORTED(Activity.RESULT_CANCELED),
    NOT_COMPLETED(1),
    UNKNOWN(2)
}
