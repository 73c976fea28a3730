// Stand-in for the Google Maps Android SDK (needs Play services): keeps what it is given.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
