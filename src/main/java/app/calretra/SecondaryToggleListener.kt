/*
 * Turns changes to the switch into include-supplements events for the order fragment.
 */
package app.calretra

import android.widget.CompoundButton
import com.evsanor.pressreader.android.ui.CatalogEvents
import com.evsanor.pressreader.android.ui.OrderFragment

class SecondaryToggleListener(val fragment: OrderFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val fragment = this.fragment
        // This uses the same guard as the auto-download toggle, so no event is dispatched while a
        // download is requested.
        if (!fragment.isDownloadRequested) {
            fragment.dispatchUiEvent(CatalogEvents.IncludeSupplementsChanged(isChecked))
        }
    }
}
