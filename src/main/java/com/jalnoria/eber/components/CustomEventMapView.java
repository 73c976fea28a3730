/*
 * Reports the start and end of touch drags on a map to the map-drag listener of the hosting
 * BaseActivity, and passes every event on to the map. One flag spans each gesture, so a drag
 * produces one start and at most one end. A context that is not a BaseActivity gets no callbacks.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;
import com.jalnoria.eber.BaseActivity;

/**
 * Map view that reports touch drags to the hosting BaseActivity's map-drag listener: the first
 * move of a gesture starts a drag, and lifting or cancelling after one ends it.
 */
public class CustomEventMapView extends MapView {

    /**
     * True from the first move of a gesture until it is lifted or cancelled.
     */
    private boolean dragging;

    public CustomEventMapView(Context context) {
        super(context);
    }

    public CustomEventMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Looked up on every event, so a listener that is set or cleared takes effect from the
        // next event.
        var listener = getContext() instanceof BaseActivity
                ? ((BaseActivity) getContext()).getMapDragListener() : null;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Reset on each touch-down even without a listener, so every gesture starts fresh.
            dragging = false;
        } else if (listener != null && action == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = true;
            listener.onMapDragStarted();
        } else if (listener != null && dragging
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            listener.onMapDragEnded();
        }
        // The map always receives the event, so panning and zooming work with or without a
        // listener, and the map's return value is passed back.
        return super.dispatchTouchEvent(ev);
    }
}
