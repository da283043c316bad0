/*
 * Packs a non-null filter, the list of languages and the anchor view into one BaseFilterArgs, all
 * exposed as read-only properties.
 */
package app.catalog.filterpopup

import android.view.View
import catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class LanguageFilterArgs(val filter: NewspaperFilter,
                         val languages: List<Language>,
                         val anchor: View) : BaseFilterArgs()
