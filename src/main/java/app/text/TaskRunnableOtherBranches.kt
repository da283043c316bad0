package app.text

import app.di4.AppContainer
import app.nav.AppNavigator
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview
import screens.ScreenController

/** TaskRunnable's kinds 3 and 4, from another version of the app (a radio preview refresh and a
 * screen controller's navigation); nothing in this version selects them; left out of the build. */
class TaskRunnableOtherBranches(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            3 -> (target as RadioPagePreview).refreshPreview()

            4 -> {
                val controller = (target as ScreenController.Handler).controller
                controller.beforeNavigation()
                val destination = AppNavigator.Destinations.create(controller.payload)
                val navigator = AppContainer.component().navigator()
                val fragment = destination.createFragment()
                AppNavigator.showFragment(navigator, fragment, null, 2008, 8)
            }
        }
    }
}
