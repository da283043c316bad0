package app.cyvevan;

import android.view.View;

import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

import app.hotspots.HotSpotMarkerController;

/** The hotspot map's info window: its container view and the controller of the map's markers. */
public abstract class InfoWindowViews {
    public final View container;
    public final HotSpotMarkerController controller;

    protected InfoWindowViews(View container, HotSpotMarkerController controller) {
        this.container = container;
        this.controller = controller;
    }

    /** Moves the map onto the area of the marker's hotspot. */
    public abstract void zoomToMarker(HotSpotInfoMarker marker);
}
