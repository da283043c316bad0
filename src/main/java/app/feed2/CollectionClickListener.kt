/*
 * Click handler for a collection row: it asks the holder's adapter to redraw that row, then posts
 * a CollectionEvent with code 3 carrying the clicked collection.
 */
package app.feed2

import android.view.View
import bus.EventBus as EventDispatcher
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import events.CollectionEvent

class CollectionClickListener(
        val holder: CollectionsBaseAdapter.CollectionBaseViewHolder,
        val position: Int,
        val collection: Collection
) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.adapter.notifyItemChanged(position)
        EventDispatcher.instance.post(CollectionEvent(3, collection))
    }
}
