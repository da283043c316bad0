package main

import com.evsanor.pressreader.android.MainActivity

/**
 * Once the promotion state is known, the start screen decides whether onboarding shows.
 */
class PromoLoadedListener(private val activity: MainActivity) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        if (!activity.isFinishing) {
            MainActivity.checkOnboarding(activity)
        }
    }
}
