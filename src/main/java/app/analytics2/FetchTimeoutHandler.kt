/*
 * Handles a fast-load timeout by logging the error under the FirebaseRemoteConfiguration tag, then
 * calling onResult with -1, the current onboarding flag and the error.
 */
package app.analytics2

class FetchTimeoutHandler(
    private val onResult: (Int, Boolean, Throwable) -> Unit,
    private val remoteConfig: OnboardingConfig
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        logging.Logger.DEFAULT.apply {
            tag("FirebaseRemoteConfiguration")
            e("fastLoad timeout: $throwable")
        }
        onResult.invoke(-1, remoteConfig.isOnboardingEnabled, throwable)
    }
}
