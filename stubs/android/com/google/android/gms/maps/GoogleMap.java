// Stand-in for the Google Maps Android SDK (needs Play services): keeps what it is given.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2,
            MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private OnMarkerClickListener markerClickListener;
    private LatLngBounds cameraBounds;
    private int cameraPadding;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setMapType(int type) { mapType = type; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Only records the bounds and padding. The real map moves the camera and throws for padded
     * bounds before layout.
     */
    public void moveCamera(CameraUpdate update) {
        cameraBounds = update.bounds;
        cameraPadding = update.padding;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    /**
     * Not in the real GoogleMap; it lets tests read what was drawn.
     */
    public List<Marker> getMarkers() { return markers; }

    public List<Polyline> getPolylines() { return polylines; }

    public LatLngBounds getCameraBounds() { return cameraBounds; }
}
