package librarylisteners

import android.view.View
import io.reactivex.functions.Consumer

/** Shows a library cover as selected while edit mode is on and the cover is among the selected items. */
class ThumbnailEditConsumer(private val view: View) : Consumer<Boolean> {
    override fun accept(selected: Boolean) {
        view.isSelected = selected
    }
}
