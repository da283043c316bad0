/*
 * Ignores the JsonElement it receives and shows a long Snackbar on MainActivity's root view,
 * saying onboarding was re-enabled. Its Restart action is ClickDispatcher kind 0, which relaunches
 * MainActivity and then ends the process.
 */
package app.actions2

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R

class ActivityInvoker(val host: MainActivity) : Function1<JsonElement, Unit> {

    override fun invoke(jsonElement: JsonElement) {
        Snackbar.make(
            host.findViewById<View>(R.id.main_root_view),
            "Onboarding reenabled",
            Snackbar.LENGTH_LONG
        )
            .setAction("Restart", ClickDispatcher(0, host))
            .show()
    }
}
