package listeners

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View

/**
 * A click that opens a system screen from the given context. Kind 2 opens the location settings,
 * so the user can turn on the location services that hotspots need.
 */
class ContextClickListener(private val kind: Int, private val context: Context) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 2) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
