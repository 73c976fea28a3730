// Stand-in for the Google Maps Android SDK (needs Play services): keeps what it is given.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    /**
     * State and getState are not in the real MapView; tests read the lifecycle calls here.
     */
    public enum State { NEW, CREATED, RESUMED, PAUSED, DESTROYED }

    private final GoogleMap map = new GoogleMap();
    private State state = State.NEW;

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) { state = State.CREATED; }

    public void onDestroy() { state = State.DESTROYED; }

    public void onPause() { state = State.PAUSED; }

    public void onResume() { state = State.RESUMED; }

    public State getState() { return state; }
}
