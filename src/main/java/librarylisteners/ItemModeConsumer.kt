package librarylisteners

import android.view.View
import io.reactivex.functions.Consumer

/** Shows a library row as selected while edit mode is on and the row is among the selected items. */
class ItemModeConsumer(private val view: View) : Consumer<Boolean> {
    override fun accept(selected: Boolean) {
        view.isSelected = selected
    }
}
