/*
 * Row callbacks that get the row's view and its adapter position, which can be
 * RecyclerView.NO_POSITION.
 */
package interfaces;

import android.view.View;

/** Taps on RecyclerView rows, reported by RecyclerItemTouchListener. */
public interface OnRecyclerItemClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
