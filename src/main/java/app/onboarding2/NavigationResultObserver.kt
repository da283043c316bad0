/*
 * Carries out navigation events on the onboarding fragment. An OpenEvent shows the authorization
 * dialog through the app container's navigation controller. A Finish event opens the home or local
 * store screen if asked, delivers a result carrying a has-changes flag to the target, and may
 * refresh downloads. Null events are ignored.
 */
package app.onboarding2

import android.app.Activity
import android.content.Intent
import app.actions2.IdleTimeoutActivity
import app.di4.AppContainer
import app.discovery.NavigationEvent
import app.state2.DownloadController

class NavigationResultObserver(val fragment: OnboardingFragment) : (NavigationEvent?) -> Unit {
    override fun invoke(event: NavigationEvent?) {
        if (event != null) {
            fragment.apply {
                when (event) {
                    is NavigationEvent.OpenEvent -> {
                        try {
                            AppContainer.instance().navigationController.showAuthorizationDialog(
                                    requireRouterFragment(), event.extras, event.requestCode)
                        } catch (ex: UninitializedPropertyAccessException) {
                            logging.Logger.e(ex)
                            viewModel.run {
                                mainHandler?.postDelayed(this::onBackPressed, 100)
                            }
                        }

                    }

                    is NavigationEvent.Finish -> {
                        var result = Activity.RESULT_OK
                        val navigationController = AppContainer.instance().navigationController

                        // Without a router fragment no screen is opened, but the result is still
                        // delivered. Destinations other than these two open nothing here.
                        routerFragment?.let {
                            when (event.destination) {
                                "DESTINATION_SCREEN_HOME" ->
                                    navigationController.openNewsfeed(it, "TopNews", null, false)

                                "DESTINATION_SCREEN_LOCAL_STORE" ->
                                    navigationController.openPublicationsDefault(it)
                            }
                        }

                        // Only the back destination gives RESULT_CANCELED. Home, local store and
                        // any other value stay RESULT_OK.
                        if (event.destination == "DESTINATION_SCREEN_BACK") {
                            result = Activity.RESULT_CANCELED
                        }

                        val intent = Intent().putExtra("RESULT_HAS_CHANGES", event.hasChanges)
                        deliverResultToTarget(result, intent)

                        // The cast to IdleTimeoutActivity? skips the call when the activity is
                        // null. An activity of any other type makes the cast throw.
                        if (result == Activity.RESULT_OK) {
                            (activity as IdleTimeoutActivity?)?.onConnectionChanged(false)
                        }

                        // Downloads are refreshed only when the event reports changes, and only
                        // after the result has been delivered.
                        if (event.hasChanges) {
                            DownloadController.instance.refresh()
                        }
                    }
                }
            }
        }
    }
}
