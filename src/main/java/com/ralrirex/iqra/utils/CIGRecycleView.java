/*
 * Watches the scroll state and, each time scrolling comes to rest, first tells the end listener if
 * the list can scroll no further down, then tells the stop listener. Both listeners are optional
 * and each is skipped while null.
 */
package com.ralrirex.iqra.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that tells when a scroll comes to rest and when it rests at the end of the list.
 */
public class CIGRecycleView extends RecyclerView {

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    /**
     * Inside this class, OnScrollListener means this interface, not RecyclerView.OnScrollListener.
     */
    public interface OnScrollListener {
        void onEndReached();
    }

    private OnScrollStoppedListener onScrollStoppedListener;
    private OnScrollListener onScrollListener;

    public CIGRecycleView(Context context) {
        super(context);
    }

    public CIGRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        onScrollStoppedListener = listener;
    }

    /**
     * Because of that name, this is an overload and leaves RecyclerView's own scroll listeners
     * untouched.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Dragging and settling are ignored; only a scroll that has come to rest counts.
        if (state == SCROLL_STATE_IDLE) {
            // canScrollVertically(1) is false at the bottom, and also for a list too short to
            // scroll, which then reports its end on every stop.
            if (onScrollListener != null && !canScrollVertically(1))
                onScrollListener.onEndReached();
            if (onScrollStoppedListener != null)
                onScrollStoppedListener.onScrollStopped();
        }
    }
}
