package app.publications4

import android.view.View
import catalog.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.catalog.filterpopup.CountryFilterArgs
import app.publications.hub.ViewModelSource

/**
 * Click listener shared by two call sites, chosen by [kind]:
 * 0 opens the country filter popup, any other value starts a comment on an article card (moved to CountriesClickListenerOtherBranches, out of the build).
 */
class CountriesClickListener(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // Casts throw ClassCastException if the arguments don't match kind 0. The list
                // cast is unchecked.
                val model = first as ViewModelSource
                val selected = second as NewspaperFilter
                @Suppress("UNCHECKED_CAST")
                val countries = third as List<Country>
                // v must be non-null, since v!! throws otherwise.
                model.observeState().setValue(CountryFilterArgs(selected, countries, v!!))
                model.observeState().setValue(null)
            }
        }
    }
}
