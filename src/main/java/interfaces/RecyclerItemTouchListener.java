/*
 * Watches touches on a RecyclerView without taking them over. Every event goes through a
 * GestureDetector: a completed single tap reports the child under the finger through onClick, and
 * a long press reports it through onLongClick. onInterceptTouchEvent always returns false, so the
 * rows' own click handling and scrolling still run.
 */
package interfaces;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Reports taps and long presses on a RecyclerView's rows; touches are never consumed. */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final OnRecyclerItemClickListener listener;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView,
            OnRecyclerItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true marks the up event of a tap. That true result is what makes
                // onInterceptTouchEvent call onClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Looks the child up again at the press point, so a long press over empty space
                // reports nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
        // Without this, a quick second tap counts as a double tap and is not reported.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // The child is found for every event, but onClick fires only on the event the detector
        // reports as a tap and only over a row.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e) && child != null) {
            listener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Never intercepts, so this listener only observes touches and onTouchEvent is never
        // called.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
