/*
 * Binds the auto-download state to the switch and a companion view. Checked clears the label and
 * shows the view; unchecked shows the auto_download_new_issues label and hides the view. A null
 * state throws.
 */
package app.publications5

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder

class AutoDownloadStateBinder(
    private val switchView: SwitchCompat,
    private val viewHolder: PublicationDetailsViewHolder,
    private val visibilityView: View
) : (Boolean?) -> Unit {
    override fun invoke(isChecked: Boolean?) {
        switchView.setText(
            if (isChecked!!) null else viewHolder.itemView.context.getString(
                R.string.auto_download_new_issues
            )
        )
        visibilityView.visibility = if (isChecked) View.VISIBLE else View.GONE
    }
}
