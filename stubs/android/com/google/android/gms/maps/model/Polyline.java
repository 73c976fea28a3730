// Stand-in for the Google Maps Android SDK (needs Play services): keeps what it is given.
package com.google.android.gms.maps.model;
import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;

    public Polyline(PolylineOptions options) { points = new ArrayList<>(options.getPoints()); }

    public List<LatLng> getPoints() { return points; }
}
