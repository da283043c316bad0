/*
 * Opens the empty search screen from the home feed when a touch on the view is released.
 */
package homefeed

import android.view.MotionEvent
import android.view.View
import app.di4.AppContainer
import app.nav.AppNavigator

internal class NavigateOnTouchListener(
    private val screen: HomeFeedFragment
) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP)
            AppNavigator.openSearchEmpty(
                AppContainer.instance()
                    .navigationController, screen.findRouterFragment()
            )
        // Returning true for every action means the view's own touch handling never runs.
        return true
    }
}
