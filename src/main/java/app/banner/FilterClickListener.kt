/*
 * Forwards a click on a filter button to the adapter's current listener together with its item,
 * doing nothing when no listener is set.
 */
package app.banner

import android.view.View

internal class FilterClickListener(private val owner: FilterButtonAdapter, private val item: FilterItem) : View.OnClickListener {
    override fun onClick(view: View) {
        val listener = owner.listener
        if (listener != null) {
            listener.onFilterClick(item, view)
        }
    }
}
