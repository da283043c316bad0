package app.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder : RecyclerView.ViewHolder {
    constructor(itemView: View) : super(itemView)

    /**
     * Takes no arguments, so the holder must already hold its data.
     */
    abstract fun bind()

    // The extra argument is not used.
    constructor(view: View, variant: Int) : super(view)
}
