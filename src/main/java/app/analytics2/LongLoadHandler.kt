/*
 * When a Long value arrives, starts a remote-config fetch and reports the result through an
 * ErrorCallback.
 */
package app.analytics2

import android.content.Context
import com.evsanor.pressreader.android.MainActivity

@Suppress("ClassName", "ObjectLiteral")
class LongLoadHandler(activity: MainActivity, private val onResult: (Boolean, Throwable?) -> Unit, private val configFetcher: OnboardingConfig) :
    (Long) -> Unit {

    private val context: Context = activity
    override fun invoke(p1: Long) {
        // The fetch runs on a new OnboardingConfig, while the reported flag comes from
        // configFetcher. p1 is not used.
        OnboardingConfig().initRemoteConfig(context, ErrorCallback(onResult, configFetcher))
    }

}
