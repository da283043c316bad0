package app.authorization

import android.view.View

/** Kind 0: the geofencing prompt's continue button asks for the location permission and closes it. */
class DispatchClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = target as GeofencingPermissionFragment
        fragment.settings.requestLocationPermission(fragment.requireActivity(), 125, null)
        fragment.dismiss()
    }
}
