/*
 * Serves one untyped target through three callback interfaces by casting it on each call. A target
 * of the wrong type throws ClassCastException at that call.
 */
package app.books3

import com.evsanor.pressreader.android.flow.base.FlowFragment
import dialog.SelectionDialog
import functional.TripleMapper
import widget.MapController

class CallbackAdapter(
    private val target: Any
) : TripleMapper, SelectionDialog.Callback, MapController.Callback {

    override fun map(first: Any, second: Any, third: Any): List<Any?> {
        return (target as Function3<Any, Any, Any, List<Any?>>)(first, second, third)
    }

    override fun onSelected(position: Int) {
        val fragment = target as FlowFragment
        // The selection is applied before the dialog is dismissed.
        fragment.applySelection()
        fragment.getSelectionDialog().dismiss()
    }
}
