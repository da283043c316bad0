package app.books3

import android.view.View
import app.nav.MainNavigationTabs
import com.evsanor.pressreader.android.core.RouterFragment

/**
 * CatalogClickListener's kind 1, moved out unchanged: a navigation-tab click of another version
 * (MainNavigationTabs.navigator.showFragment; this version's tabs click through their own lambdas).
 * Nothing hands CatalogClickListener kind 1. Kept out of the build (README, left-out list).
 */
class CatalogClickListenerOtherBranches(
    val kind: Int,
    val owner: Any,
    val payload: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            1 -> (owner as MainNavigationTabs).navigator.showFragment(payload as RouterFragment)
        }
    }
}
