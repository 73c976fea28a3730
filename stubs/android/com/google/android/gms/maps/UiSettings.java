// Stand-in for the Google Maps Android SDK (needs Play services): keeps what it is given.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled = true, mapToolbarEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }

    public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }
}
