/*
 * Carries a non-null filter, the country list and the anchor view as one BaseFilterArgs value.
 */
package app.catalog.filterpopup

import android.view.View
import catalog.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CountryFilterArgs(val filter: NewspaperFilter,
                        val countries: List<Country>,
                        val anchor: View) : BaseFilterArgs()
