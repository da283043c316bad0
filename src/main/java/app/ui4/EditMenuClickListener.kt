package app.ui4

import app.ui2.MenuPopup
import menu.MenuItem2

/**
 * "Edit" in the My Library menu: closes the menu and switches the library to edit mode, where
 * issues can be selected, locked and deleted.
 */
class EditMenuClickListener(private val menu: MenuPopup, private val owner: MyLibraryFragment) : MenuItem2.Listener {
    override fun onItemSelected(position: Int) {
        menu.dismiss()
        owner.viewModel.signedIn.onNext(true)
    }
}
