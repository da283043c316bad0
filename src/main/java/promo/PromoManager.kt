package promo

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables

/**
 * Loads the promotion state of the app's promo providers and remembers whether the start screen
 * was reached through onboarding.
 */
class PromoManager {

    var startScreenShown = false
        private set
    var shownFromOnboarding = false
        private set

    fun onStartScreenShown(fromOnboarding: Boolean) {
        startScreenShown = true
        shownFromOnboarding = fromOnboarding
    }

    companion object {
        private val instance = PromoManager()

        @JvmStatic
        fun getInstance(): PromoManager = instance

        /**
         * Asks the promo providers for their state and calls listener with it, unless
         * disposables was cleared first.
         */
        @JvmStatic
        fun load(service: Service?, disposables: CompositeDisposable, listener: (Any?) -> Unit) {
            var active = true
            val request = Disposables.fromAction { active = false }
            disposables.add(request)
            AppContainer.instance().promoProvider.requestState { state ->
                if (active) {
                    disposables.delete(request)
                    listener(state)
                }
            }
        }
    }
}
