/*
 * Handles a load error: calls tag with "FirebaseRemoteConfiguration", logs the error through e,
 * then passes configFetcher's onboarding flag and the error to onResult.
 */
package app.analytics2

class TimeoutErrorHandler(private val onResult: (Boolean, Throwable) -> Unit, private val configFetcher: OnboardingConfig) :
    (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        val logger = logging.Logger.DEFAULT
        logger.tag("FirebaseRemoteConfiguration")
        logger.e("longLoad timeout: $p1")
        onResult(configFetcher.isOnboardingEnabled, p1)
    }
}
