/*
 * Paired callbacks for the start and the end of a map drag.
 */
package interfaces;

/** Told when the user starts and stops dragging the map. */
public interface MapDragListener {
    void onMapDragStarted();

    void onMapDragEnded();
}
