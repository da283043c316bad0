/*
 * Acts as a three-argument callback that ignores all of its arguments. If the activity's dialog
 * router fragment has no child fragments, it asks the activity to find its last main fragment.
 */
package app.actions2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.content.Context
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.RouterFragment

class BackStackEmptyAction(private val activity: MainActivity) : (FragmentManager, Fragment, Context) -> Unit {

    override fun invoke(p1: FragmentManager, p2: Fragment, p3: Context) {
        val fragment: RouterFragment = activity.dialogRouterFragment
        if (fragment.childFragmentCount < 1) {
            activity.findLastMainFragment()
        }
    }

}
