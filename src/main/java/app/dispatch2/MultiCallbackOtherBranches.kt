package app.dispatch2

import com.evsanor.pressreader.android.flow.base.FlowFragment
import dialogs.FlowInfoDialog
import picker.ItemPicker

/**
 * MultiCallback's ItemPicker.Listener branch, moved out unchanged: it shows another version's
 * FlowInfoDialog (no class of this version) from a flow fragment's options pick. Nothing hands
 * MultiCallback a FlowFragment or uses it as an ItemPicker listener (its one caller,
 * MyLibraryFragment, hands itself as a search history listener). Kept out of the build (README,
 * left-out list).
 */
class MultiCallbackOtherBranches(val holder: Any?) : ItemPicker.Listener {

    override fun onItemSelected(which: Int) {
        val fragment = holder as FlowFragment
        val context = fragment.requireContext()
        // The dialog is shown before the options popup is dismissed.
        FlowInfoDialog(context).show()
        fragment.getOptionsPopup().dismiss()
    }
}
