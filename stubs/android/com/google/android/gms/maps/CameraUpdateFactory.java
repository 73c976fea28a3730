// Stand-in for the Google Maps Android SDK (needs Play services): keeps what it is given.
package com.google.android.gms.maps;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /**
     * Works without any map set-up, unlike the real factory, which throws until the Maps SDK is
     * initialized.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
