/*
 * A touch listener that opens an unfiltered search in the host activity's secondary fragment when
 * a touch ends. It casts the activity to FragmentHost.
 */
package app.publications2

import android.view.MotionEvent
import android.view.View
import app.nav.AppNavigator
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import app.nav.FragmentHost as NavigationActivity

class HubTouchListener(private val fragment: PublicationsFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            fragment.run {
                AppNavigator.openSearch(
                    navigator,
                    (activity as NavigationActivity).secondaryFragment,
                    false,
                    createAllFilter(),
                    false
                )
            }
        }

        // Consumes every event, including down and move, so the view's own touch handling never
        // runs.
        return true
    }

}
