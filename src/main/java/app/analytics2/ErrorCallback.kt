/*
 * Passes a possibly-null error to onResult, along with configFetcher's isOnboardingEnabled value
 * as read at the moment of the call.
 */
package app.analytics2

@Suppress("ClassName", "ObjectLiteral")
class ErrorCallback(private val onResult: (Boolean, Throwable?) -> Unit, private val configFetcher: OnboardingConfig) :
    (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) = onResult(configFetcher.isOnboardingEnabled, p1)
}
