package app.hotspot;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

import app.cyvevan.InfoWindowViews;
import app.hotspots.HotSpotMarkerController;
import mapcamera.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import mapmarker.HotSpotId;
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
        try {
            HotSpotId id = marker.hotSpotId;
            if (id != null) {
                // The binder is unregistered and the selection dropped even when no map is
                // available yet.
                id.binder.unregister();
            }
            markerState.selectedMarker = null;

            LatLngBounds latLngBounds = new LatLngBounds(
                    new LatLng(marker.southWest.latitude, marker.southWest.longitude),
                    new LatLng(marker.northEast.latitude, marker.northEast.longitude));
            // DisplayUtils.dpToPx(40) converts 40 dp to pixels for the current screen density.
            CameraUpdate cu = com.google.android.gms.internal.icing.d_2.u(latLngBounds, DisplayUtils.dpToPx(40));
            GoogleMap googleMap = fragment.googleMap;
            if (googleMap != null) {
                googleMap.moveCamera(cu);
            }
        } catch (RemoteException e) {
            // RemoteException is checked, so it is rethrown as the unchecked
            // RuntimeRemoteException to keep the overridden method's signature.
            throw new RuntimeRemoteException(e);
        }
    }
}
