package librarylisteners

import android.view.View
import app.autodownload.LibraryItemThumbnail

/** A long press on a library list row selects it (or clears its selection) for editing. */
class ItemLongClickListener(private val model: LibraryItemThumbnail) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        model.toggleSelection()
        return true
    }
}
