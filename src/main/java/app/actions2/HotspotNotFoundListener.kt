/*
 * Callback for a hotspot status check. It always closes the search dialog first. Then, only when
 * no hotspot was found and the status is not 5, it shows a not-found dialog with a transparent
 * window background. The layout is bound by hand through nested lookups, and missingId tracks
 * which child is being looked for. If a child is absent, a NullPointerException is thrown with
 * that child's resource name.
 */
package app.actions2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Pair
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.dralalia.MirovikManager
import app.util.ViewHelpers
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import app.hotspot.HotSpotStatusModel

class HotspotNotFoundListener(val activity: MainActivity) : MirovikManager.MirovikStatusCallback {

    override fun accept(pair: Pair<HotSpotStatusModel, Boolean>) {
        // The search dialog is hidden for every result, even when no not-found dialog follows.
        activity.showHotspotSearchDialog(false)

        val model = pair.first as HotSpotStatusModel
        val shouldShow = !model.isFound() && model.status != 5
        if (!shouldShow) return

        val builder = AlertDialog.Builder(activity)
        val view = activity.layoutInflater.inflate(R.layout.dialog_hotspot_not_found, null, false)

        // Binds the dialog layout by hand; every listed child view must be present
        var missingId = R.id.btnClose
        val btnClose = ViewHelpers.findChildViewById<MaterialButton>(R.id.btnClose, view)
        if (btnClose != null) {
            missingId = R.id.ivBackground
            if (ViewHelpers.findChildViewById<ImageView>(R.id.ivBackground, view) != null) {
                missingId = R.id.topGuideline
                if (ViewHelpers.findChildViewById<Guideline>(R.id.topGuideline, view) != null) {
                    missingId = R.id.tvDescription
                    if (ViewHelpers.findChildViewById<TextView>(R.id.tvDescription, view) != null) {
                        builder.setView(view as ConstraintLayout)

                        val dialog = builder.create()
                        // Clearing the window background leaves only the layout's own drawing
                        // visible.
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.show()

                        // Attaching the listener after show() still works because the button is
                        // part of the dialog's own view. The button only dismisses the dialog.
                        btnClose.setOnClickListener { dialog.dismiss() }
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
