package app.pair;

import com.google.android.gms.maps.model.LatLng;

/**
 * Holds two LatLng references as given; either may be null and neither is copied.
 */
public final class ListPair {
    public final LatLng first;
    public final LatLng second;

    public ListPair(LatLng first, LatLng second) {
        this.first = first;
        this.second = second;
    }
}
