/*
 * Menu-item listener that dismisses the popup, pushes true into the view model's signedIn stream,
 * and clears its items if the latest signedIn value still isn't true.
 */
package app.ui4

import menu.MenuItem2 as MenuItem
import app.ui2.MenuPopup as OptionsPopup

class CleanupDismissListener(val dialog: OptionsPopup, val owner: MyLibraryFragment) : MenuItem.Listener {
    override
    fun onItemSelected(i: Int) {
        owner.run {
            dialog.dismiss()
            viewModel.run {
                signedIn.onNext(true)
                if (signedIn.latest() != true) {
                    items.clear()
                }
            }
        }
    }
}
