package feedbase

import androidx.recyclerview.widget.RecyclerView

/** Base of the home feed adapters: the list adapter plus whether a page is being loaded. */
abstract class HomeFeedBaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var loading = false
}
