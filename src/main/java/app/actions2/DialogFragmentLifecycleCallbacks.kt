/*
 * Waits for the splash fragment to be destroyed, then shows the navigation bar again and runs any
 * deferred hotspot location request.
 */
package app.actions2

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.hc.R
import app.ui4.SplashFragment

class DialogFragmentLifecycleCallbacks(private val activity: MainActivity) :
    FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        if (f is SplashFragment) {
            val a = activity
            val fragment: RouterFragment = a.dialogRouterFragment
            // Detaches this object from the dialog router's back-stack listeners once the splash
            // is gone.
            fragment.removeOnBackStackChangedListener(this)
            val container = a.findViewById<ViewGroup>(R.id.navigation_bar_container)
            container.visibility = View.VISIBLE
            // Clears the flag after the request so that the deferred request runs only once.
            if (a.pendingFindHotspot) {
                a.requestLocationForHotspot()
                a.pendingFindHotspot = false
            }
        }
    }
}
