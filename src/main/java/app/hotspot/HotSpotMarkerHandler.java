/*
 * Handles a hot-spot info marker by taking its map marker off the map, clearing the controller's
 * selection and framing the camera on the marker's south-west/north-east box. The controller
 * passed in goes both to the InfoWindowViews base and to this class, and the fragment supplies the
 * map, which may be null.
 */
package app.hotspot;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

import app.cyvevan.InfoWindowViews;
import app.hotspots.HotSpotMarkerController;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import display.DisplayUtils;

public final class HotSpotMarkerHandler extends InfoWindowViews {
    public final HotSpotMarkerController markerState;
    public final CyveVanFragment fragment;

    public HotSpotMarkerHandler(View container, HotSpotMarkerController state, CyveVanFragment fragment) {
        super(container, state);

        this.markerState = state;
        this.fragment = fragment;
    }

    @Override
    public final void zoomToMarker(HotSpotInfoMarker marker) {
        {
            Marker id = marker.hotSpotId;
            if (id != null) {
                // The marker is removed and the selection dropped even when no map is available
                // yet.
                id.remove();
            }
            markerState.selectedMarker = null;

            // The box is rebuilt from the marker's two corner coordinates, and LatLngBounds takes
            // the south-west corner first.
            LatLngBounds latLngBounds = new LatLngBounds(
                    new LatLng(marker.southWest.latitude, marker.southWest.longitude),
                    new LatLng(marker.northEast.latitude, marker.northEast.longitude));
            // The 40 dp padding is converted to pixels so the box keeps the same visual margin on
            // every screen density.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds, DisplayUtils.dpToPx(40));
            GoogleMap googleMap = fragment.getGoogleMap();
            if (googleMap != null) {
                googleMap.moveCamera(cu);
            }
        }
    }
}
