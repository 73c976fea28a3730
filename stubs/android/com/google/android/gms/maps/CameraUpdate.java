// Stand-in for the Google Maps Android SDK (needs Play services): keeps what it is given.
package com.google.android.gms.maps;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
