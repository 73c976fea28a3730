// Stand-in for the Google Maps Android SDK (needs Play services): keeps what it is given.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean eEnabled = true, dEnabled = true;

    public void e(boolean enabled) { eEnabled = enabled; }

    public void d(boolean enabled) { dEnabled = enabled; }
}
