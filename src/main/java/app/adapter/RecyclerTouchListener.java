/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks, passing the
 * touched child view and its adapter position. onInterceptTouchEvent feeds each event to a
 * GestureDetector and reports a click when that detector recognises a single tap. Long presses are
 * reported from the detector's own callback.
 */
package app.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private ClickListener listener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener listener) {
        this.listener = listener;
        // onSingleTapUp returns true, so onTouchEvent returns true only on a tap's release, and
        // that is what triggers onItemClick.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The position can be RecyclerView.NO_POSITION (-1) if the child is not currently
                // bound to an adapter item.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector is consulted only when a child is under the touch. Returning true claims
        // the gesture for the RecyclerView once a tap is recognised.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView Recycler, MotionEvent motionEvent) {
    }
  @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
    GestureDetector gestureDetector;


    public interface ClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
