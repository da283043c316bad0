package app.dispatch2

import com.evsanor.pressreader.android.flow.base.FlowFragment
import dialogs.FlowInfoDialog
import app.search.ui.SearchHistoryRecorder as HistoryReceiver
import picker.ItemPicker

class MultiCallback(val holder: Any?) : ItemPicker.Listener, HistoryReceiver.Listener {

    override fun onItemSelected(which: Int) {
        val fragment = holder as FlowFragment
        val context = fragment.requireContext()
        // The dialog is shown before the options popup is dismissed.
        FlowInfoDialog(context).show()
        fragment.getOptionsPopup().dismiss()
    }
}
