/*
 * Groups an optional filter, an optional mutable list of Category items named countryList and a
 * required anchor view into one BaseFilterArgs.
 */
package app.catalog.filterpopup

import android.view.View
import app.books2.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterSelectionArgs(val filter: NewspaperFilter?,
                          val countryList: MutableList<Category>?,
                          val anchor: View) : BaseFilterArgs()
