package bookmarks

import app.feed2.CollectionState
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.functions.Consumer

/**
 * Success hook of a label save (GenericClickListener kind 6 passes kind 3 with the dialog's
 * CollectionState): the saved label joins the chosen ones, so it shows as selected when the
 * dialog returns to its label list.
 */
class BookmarkConsumer(private val kind: Int, private val target: Any) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            3 -> {
                val state = target as CollectionState
                val key = (value as? Collection)?.key
                if (key != null) state.selectedLabels.add(key)
            }
        }
    }
}
