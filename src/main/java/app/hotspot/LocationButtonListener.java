/*
 * On a click, hands the activity and the fine-location permission to PermissionHelper, then,
 * without waiting for any answer, moves the camera to the last location held in the fragment's map
 * state.
 */
package app.hotspot;

import android.location.Location;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.hotspots.HotSpotMarkerController;
import app.permission.PermissionHelper;

public final class LocationButtonListener implements View.OnClickListener {
    public final CyveVanFragment fragment;

    public LocationButtonListener(CyveVanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            PermissionHelper.requestMissingPermissions(activity, "android.permission.ACCESS_FINE_LOCATION");
        }

        Location location = null;
        HotSpotMarkerController markerState = fragment.getMapState();
        if (markerState != null) {
            location = markerState.lastLocation;
        }

        // The camera stays put while the map state or its last location is null.
        if (location != null) {
            fragment.moveCameraTo(location);
        }
    }
}
