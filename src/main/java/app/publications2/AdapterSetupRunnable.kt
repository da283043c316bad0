/*
 * Fills a RecyclerView with items: the first run builds a PublicationsHubView adapter, saves it on
 * the fragment and attaches it, and later runs reuse the saved adapter and only update it.
 */
package app.publications2

import androidx.recyclerview.widget.RecyclerView
import app.publications5.PublicationsHubView

class AdapterSetupRunnable(
    private val view: RecyclerView,
    private val fragment: PublicationsFragment,
    private val recyclerView: RecyclerView,
    private val items: List<*>,
) : Runnable {

    override fun run() {
        val sectionsAdapter = fragment.sectionsAdapter
        if (sectionsAdapter == null) {
            val adapter = PublicationsHubView(fragment.viewModel).apply {
                filterListener = PublicationsListenerImpl(fragment)
                // Saved on the fragment so every later run takes the update branch instead of
                // building a new adapter.
                fragment.sectionsAdapter = this
                rowWidth = view.measuredWidth

                update(view.context, items)
            }

            recyclerView.adapter = adapter
        } else {
            sectionsAdapter.update(
                recyclerView.context,
                items
            )
        }
    }
}
