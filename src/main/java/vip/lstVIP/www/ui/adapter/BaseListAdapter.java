/*
 * Adapts a List to RecyclerView, inflating layoutId for every row and letting the subclass fill it
 * in convert. The holder is an anonymous ViewHolder that caches no views, so convert looks them up
 * again on every bind.
 */
package vip.lstVIP.www.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list of rows, each inflated from one layout and bound by convert.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int layoutId;
    private List<T> data;

    public BaseListAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row; later changes to that
     * list show only after another notify.
     */
    public void setNewData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    protected abstract void convert(View row, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        convert(holder.itemView, data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list throws here; pass an empty list instead.
        return data.size();
    }
}
