/*
 * A RecyclerView with a LinearSnapHelper attached at construction, so scrolls and flings settle on
 * one item. When scrolling goes idle, it asks the helper which child it snapped to. It then passes
 * that view and its adapter position to the registered listener. setOrientation installs a
 * non-reversed LinearLayoutManager in the chosen direction.
 */
package com.obvetix.ui_controls.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that always comes to rest with one item centred, and reports that item.
 */
public class SnappingRecyclerView extends RecyclerView {

    public enum Orientation { VERTICAL, HORIZONTAL }

    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();

    private OnViewSelectedListener listener;

    public SnappingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attached in the constructor, so snapping is active before any layout manager or adapter
        // is set.
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * Lays the items out in the given direction (a later setLayoutManager replaces this).
     */
    public void setOrientation(Orientation orientation) {
        setLayoutManager(new LinearLayoutManager(getContext(),
                orientation == Orientation.VERTICAL ? VERTICAL : HORIZONTAL, false));
    }

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state reports, so a listener fires once per settled scroll. Without a
        // listener or a layout manager, there is nothing to report.
        if (state == SCROLL_STATE_IDLE && listener != null && getLayoutManager() != null) {
            View view = snapHelper.findSnapView(getLayoutManager());
            if (view != null) {
                // getChildAdapterPosition can return NO_POSITION (-1) if the item behind the view
                // was just removed.
                listener.onSelected(view, getChildAdapterPosition(view));
            }
        }
    }
}
