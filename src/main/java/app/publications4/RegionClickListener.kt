/*
 * Opens the region filter popup: a click posts a RegionFilterArgs holding the current filter, the
 * region info and the clicked view to the model's state, then resets that state to null.
 */
package app.publications4

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import app.catalog.filterpopup.RegionFilterArgs
import app.publications.hub.ViewModelSource as PublicationsViewModel
import app.publications.hub.ViewModelSource

class RegionClickListener(private val region: RegionsInfo?, model: PublicationsViewModel, private val selected: NewspaperFilter) : View.OnClickListener {
    private val model: ViewModelSource = model

    override fun onClick(v: View?) {
        // With a null region the click does nothing and no args are posted; v!! throws if the
        // callback gets a null view.
        region?.let {
            model.observeState().setValue(RegionFilterArgs(selected, it, v!!))
            model.observeState().setValue(null)
        }
    }

}
