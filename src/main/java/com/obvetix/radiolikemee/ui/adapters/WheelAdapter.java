/*
 * Feeds a RecyclerView picker whose rows are identical centred TextViews of one fixed height.
 * getValue maps any adapter position back to a list entry, and the same mapping serves
 * onBindViewHolder and any outside caller that holds a position.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.regiocast.radio90s90s.R;

import java.util.List;

/**
 * Endless wheel of values: position p shows value p % size, so the list can start near
 * Integer.MAX_VALUE / 2 and turn both ways.
 */
public class WheelAdapter extends RecyclerView.Adapter<WheelAdapter.ViewHolder> {
    private final Context context;
    private final List<String> values;

    public WheelAdapter(Context context, List<String> values) {
        this.context = context;
        this.values = values;
    }

    public String getValue(int position) {
        // With 24 values, position 50 shows 50 % 24 = 2, the third entry; positions 2, 26 and 50
        // all show the same value.
        return values.get(position % values.size());
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows at all, so no position is ever bound.
        return values.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Every row takes the same height from resources, whatever its text.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.wheel_item_height)));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(28);
        view.setTextColor(ContextCompat.getColor(context, R.color.c06));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getValue(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView view) {
            super(view);
        }
    }
}
