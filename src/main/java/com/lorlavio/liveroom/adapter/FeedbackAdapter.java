/*
 * Shows report options as a RecyclerView of checkboxes that allows more than one choice. Chosen
 * options are kept in a HashSet that clicks toggle, and after each toggle the optional listener is
 * told whether anything is chosen. getSelectedItems and hasSelection read that same set, so set
 * membership, which uses the options' equals and hashCode, decides what counts as selected.
 */
package com.lorlavio.liveroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.bean.ReportOptionBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {
    private List<ReportOptionBean.Options> items = new ArrayList<>();
    /**
     * setItems does not clear this set, so options chosen from an earlier list stay chosen and are
     * still returned by getSelectedItems.
     */
    private Set<ReportOptionBean.Options> selectedOptions = new HashSet<>();
    private OnSelectionChangeListener selectionChangeListener;

    public interface OnSelectionChangeListener {
        void onSelectionChanged(boolean hasSelection);
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    public void setItems(List<ReportOptionBean.Options> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<ReportOptionBean.Options> getSelectedItems() {
        // Returns a copy, so callers cannot change the selection through it; the order is the
        // HashSet's iteration order, not the list order.
        return new ArrayList<>(selectedOptions);
    }

    public boolean hasSelection() {
        return !selectedOptions.isEmpty();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feedback, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReportOptionBean.Options option = items.get(position);
        holder.checkBox.setText(option.name);
        // Checked state is set on every bind because holders are reused; setChecked does not fire
        // the click listener, so this does not toggle the set.
        holder.checkBox.setChecked(selectedOptions.contains(option));
        
        // Each bind replaces the listener, so a click always toggles the option now bound to this
        // row.
        holder.checkBox.setOnClickListener(v -> {
            if (selectedOptions.contains(option)) {
                selectedOptions.remove(option);
            } else {
                selectedOptions.add(option);
            }
            if (null != selectionChangeListener) {
                selectionChangeListener.onSelectionChanged(hasSelection());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list starts empty, so the count is 0 until setItems is called.
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        ViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkBox);
        }
    }
}
