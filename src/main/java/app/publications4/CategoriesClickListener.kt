package app.publications4

import android.view.View
import catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import app.catalog.filterpopup.CategoryFilterArgs
import app.publications.hub.ViewModelSource

/**
 * Click listener shared by two call sites, chosen by [kind]:
 * 0 opens the category filter popup, any other value opens the comments of an article card (moved to CategoriesClickListenerOtherBranches, out of the build).
 */
class CategoriesClickListener(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // Casts throw ClassCastException if the arguments don't match kind 0. The list
                // cast is unchecked, so a wrong element type fails only inside map.
                val model = first as ViewModelSource
                val selected = second as NewspaperFilter
                @Suppress("UNCHECKED_CAST")
                val categories = third as List<Category>
                // v must be non-null, since v!! throws otherwise.
                model.observeState().setValue(CategoryFilterArgs(selected, categories.mapTo(ArrayList()) { c -> HubItem.Category(c) }, v!!))
                model.observeState().setValue(null)
            }
        }
    }
}
