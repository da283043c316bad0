/*
 * Opens the language filter popup: a click posts a LanguageFilterArgs made from the current
 * filter, the language list and the clicked view to the model's state, then posts null.
 */
package app.publications4

import android.view.View
import catalog.Language as BookLanguage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.catalog.filterpopup.LanguageFilterArgs
import app.publications.hub.ViewModelSource as PublicationsViewModel
import app.publications.hub.ViewModelSource

class LanguagesClickListener(model: PublicationsViewModel, private val selected: NewspaperFilter, private val languages: List<BookLanguage>) : View.OnClickListener {
    private val model: ViewModelSource = model

    override fun onClick(v: View?) {
        model.observeState().setValue(LanguageFilterArgs(selected, languages, v!!))
        // Resetting to null straight away means a later reader of the state sees null rather than
        // the same args again.
        model.observeState().setValue(null)
    }
}
