/*
 * When the dialog is shown, this restyles its list with a one-pixel divider in the theme's divider
 * color and replaces the window background with a dialog drawable.
 */
package app.dialogs2

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import app.ui.resolveThemeAttribute
import com.evsanor.pressreader.android.hc.R
import androidx.core.content.ContextCompat
internal class DialogShowListener(
    private val dialog: AlertDialog
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface) {
        val context = dialog.context
        // The result is used as a color resource id. R.color.colorDivider is passed as the
        // fallback.
        val dividerColorRes = resolveThemeAttribute(context, R.attr.colorDivider, R.color.colorDivider)
        val dividerColor = ContextCompat.getColor(context, dividerColorRes)
        dialog.listView.divider = ColorDrawable(dividerColor)
        dialog.listView.dividerHeight = 1
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(dialog.context, R.drawable.pageview_dialog_bg))
    }
}
