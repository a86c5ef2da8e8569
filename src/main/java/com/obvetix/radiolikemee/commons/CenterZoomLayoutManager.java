/*
 * Lays out a RecyclerView like LinearLayoutManager and rescales each attached child by its
 * distance from the middle of the list. It does this after every layout pass and every scroll in
 * either direction. Scaling changes only how a child is drawn, not its layout bounds, so spacing
 * and scroll offsets stay those of a plain linear list.
 */
package com.obvetix.radiolikemee.commons;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout whose items shrink with their distance from the centre, as on a wheel.
 */
public class CenterZoomLayoutManager extends LinearLayoutManager {
    /**
     * Largest share taken off the scale: a child centred at or beyond the list's edge is drawn at
     * 0.6.
     */
    private static final float SHRINK = 0.4f;

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout, boolean stackFromEnd) {
        super(context, orientation, reverseLayout);
        setStackFromEnd(stackFromEnd);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        zoomChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        zoomChildren();
        return scrolled;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        zoomChildren();
        return scrolled;
    }

    private void zoomChildren() {
        boolean vertical = getOrientation() == VERTICAL;
        float mid = (vertical ? getHeight() : getWidth()) / 2f;
        // Before the first measure the size is 0, and returning here keeps the division below from
        // using it.
        if (mid <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float center = vertical ? (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
                    : (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            // With a height of 1000, mid is 500. A child centred at 250 is 250/500 = 0.5 away, so
            // its scale is 1 - 0.4 × 0.5 = 0.8. Distances beyond mid are capped at 1, which gives
            // 0.6.
            float scale = 1f - SHRINK * Math.min(1f, Math.abs(mid - center) / mid);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
