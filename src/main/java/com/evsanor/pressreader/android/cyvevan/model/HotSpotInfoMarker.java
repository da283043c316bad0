package com.evsanor.pressreader.android.cyvevan.model;

import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

/** A hotspot shown on the hotspot map, with the map marker that stands for it (null until placed). */
public class HotSpotInfoMarker extends HotSpotInfo {
    public Marker hotSpotId;

    public HotSpotInfoMarker() {
    }

    public HotSpotInfoMarker(JsonObject locationObject) {
        super(locationObject);
    }
}
