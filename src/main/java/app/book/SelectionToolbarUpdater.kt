/*
 * Refreshes the library selection toolbar from the current set of selected items. It shows a label
 * with the item count and their total on-disk size, then sets the enabled state and tint of the
 * lock, delete and unlock buttons. Lock and delete follow whether any non-sponsored item is
 * selected, and unlock follows whether any sponsored item is. Enabled buttons get the light color
 * and disabled ones the dark color. Each call reads the file sizes from disk again.
 */
package app.book

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.library.MyLibraryItem
import utils.FileUtils
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView

internal class SelectionToolbarUpdater(private val toolbar: ToolbarActionsView) : (Set<MyLibraryItem>) -> Unit {
    override fun invoke(p1: Set<MyLibraryItem>) {
        val selectedItems = p1
        // Total size of the files directly inside each selected item's base directory
        val size = selectedItems.sumOf { item -> item.getBaseDir(true)?.listFiles()?.sumOf { it.length() } ?: 0L }
        // An empty selection clears the label; otherwise three items totalling 2048 bytes read "3
        // / " followed by FileUtils.formatSize(2048).
        toolbar.findViewById<TextView>(R.id.selection_size).text = if (selectedItems.isEmpty()) ""
        else String.format("%d / %s", selectedItems.size, FileUtils.formatSize(size))
        val isSponsoredSelected = selectedItems.any { it.isSponsoredFlag }
        val isOtherSelected = selectedItems.any { !it.isSponsoredFlag }

        val darkColor = ContextCompat.getColor(toolbar.context, R.color.colorOverlays)
        val lightColor = ContextCompat.getColor(toolbar.context, R.color.colorOnSecondary)
        // A mixed selection sets both flags, so lock, delete and unlock all turn light and
        // enabled.
        val actionTintColor = if (isOtherSelected) lightColor else darkColor
        val mode = PorterDuff.Mode.SRC_IN

        toolbar.findViewById<ImageView>(R.id.lock).apply {
            setColorFilter(PorterDuffColorFilter(actionTintColor, mode))
            isEnabled = isOtherSelected
        }

        toolbar.findViewById<ImageView>(R.id.delete).apply {
            setColorFilter(PorterDuffColorFilter(actionTintColor, mode))
            isEnabled = isOtherSelected
        }

        val unlockActionTintColor = if (isSponsoredSelected) lightColor else darkColor
        toolbar.findViewById<ImageView>(R.id.unlock).apply {
            setColorFilter(PorterDuffColorFilter(unlockActionTintColor, mode))
            isEnabled = isSponsoredSelected
        }
    }
}
