/*
 * Marks a publication cell selected according to the callback; with no callback set, every cell is
 * bound as not selected.
 */
package onboarding

import app.access.IssueSummary
import com.evsanor.pressreader.android.onboarding.PublicationCell

/**
 * Binds the selection state of publication cells.
 */
class PublicationSelector {
    var presenter: ListenerHolder = ListenerHolder()
    var callback: SelectionCallback? = null

    fun bindSelection(cell: PublicationCell, publication: IssueSummary) {
        cell.isSelected = callback?.isSelected(publication) ?: false
    }

    interface SelectionCallback : ListenerHolder.Listener {
        fun onToggle(publication: IssueSummary)
        fun isSelected(publication: IssueSummary) : Boolean
    }
}
