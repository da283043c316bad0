/*
 * Dialog choice handler that saves the picked cleanup period and shows it as the remove-issues
 * description, then closes the dialog.
 */
package app.settings2

import android.content.DialogInterface
import com.evsanor.pressreader.android.hc.R

class CleanupPeriodClickListener(val owner: SettingsFragment) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		val owner = owner;

		// The first entry means "never", the rest map onto the available periods
		val cleanupPeriod = if (which == 0) -1 else owner.viewModel.cleanupPeriods[which - 1]
		owner.viewModel.storage.setCleanupPeriod(cleanupPeriod)

		// Below 1 reads as never, which covers the -1 stored for index 0; e.g. which 2 picks
		// cleanupPeriods[1] and formats it into keep_back_issues.
		val periodText = if (cleanupPeriod < 1) {
			owner.getString(R.string.cleanup_never)
		} else {
			owner.getString(R.string.keep_back_issues, cleanupPeriod)
		}

		owner.binding.sectionGeneral.itemRemoveIssues.description = periodText

		dialog.dismiss()
	}
}
