/*
 * Builds each row as a plain TextView and keeps the selected index itself. A tap stores the row's
 * position, rebinds every row so only the new one is marked, then passes that index to the
 * callback.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.regiocast.radio90s90s.R;

import java.util.List;
import java.util.function.IntConsumer;

/**
 * A list of text rows; the selected row (-1: none) is marked, a tap selects it and reports its
 * position.
 */
public class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> labels;
    private final IntConsumer onClick;
    private int selected;

    public LabelAdapter(List<String> labels, int selected, IntConsumer onClick) {
        this.labels = labels;
        this.selected = selected;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = parent.getResources().getDimensionPixelSize(R.dimen.screen_padding);
        view.setPadding(padding, padding, padding, padding);
        // The colour state list switches the text colour with the selected state that
        // onBindViewHolder sets.
        view.setTextColor(ContextCompat.getColorStateList(parent.getContext(), R.color.selectable_text));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(labels.get(position));
        view.setSelected(position == selected);
        view.setOnClickListener(v -> {
            // Reads the holder's position at tap time instead of the position captured when the
            // row was bound.
            selected = holder.getBindingAdapterPosition();
            // Rebinding every row clears the mark on the previously selected one.
            notifyDataSetChanged();
            onClick.accept(selected);
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}
